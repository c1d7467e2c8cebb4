package mapper

import app.call.data.CallDetails
import app.call.data.UserSocketData
import app.chat.ChatItem as ChatItem2
import app.chat.Content as Content2
import com.talveren.app.data.remote.responses.Availability
import com.talveren.app.data.remote.responses.Booking
import com.talveren.app.data.remote.responses.BookingDataRequest
import com.talveren.app.data.remote.responses.BookingResponse
import com.talveren.app.data.remote.responses.CalenderItems
import com.talveren.app.data.remote.responses.CancelBookingResponse
import com.talveren.app.data.remote.responses.ChatItem
import com.talveren.app.data.remote.responses.ClaimRewardRequest
import com.talveren.app.data.remote.responses.ClaimRewardResponse
import com.talveren.app.data.remote.responses.ClassesPage
import com.talveren.app.data.remote.responses.Content
import com.talveren.app.data.remote.responses.CourseState
import com.talveren.app.data.remote.responses.DailyCoins
import com.talveren.app.data.remote.responses.Dialogue
import com.talveren.app.data.remote.responses.Docs
import com.talveren.app.data.remote.responses.Feedback
import com.talveren.app.data.remote.responses.GetBannerDetailsResponse
import com.talveren.app.data.remote.responses.GetChatItemResponse
import com.talveren.app.data.remote.responses.GetIntentName
import com.talveren.app.data.remote.responses.GetNotificationsResponse
import com.talveren.app.data.remote.responses.GetOutputContext
import com.talveren.app.data.remote.responses.GetRewardResponse
import com.talveren.app.data.remote.responses.GetRhythmChat
import com.talveren.app.data.remote.responses.GetUpdateResponse
import com.talveren.app.data.remote.responses.LanguageItemResponse
import com.talveren.app.data.remote.responses.LessonState
import com.talveren.app.data.remote.responses.LevelState
import com.talveren.app.data.remote.responses.ModuleState
import com.talveren.app.data.remote.responses.ModuleUnit
import com.talveren.app.data.remote.responses.NotificationItem
import com.talveren.app.data.remote.responses.OldUserState
import com.talveren.app.data.remote.responses.OperatorItemResponse
import com.talveren.app.data.remote.responses.OperatorPackageResponse
import com.talveren.app.data.remote.responses.PaytmDetails
import com.talveren.app.data.remote.responses.PostPayment
import com.talveren.app.data.remote.responses.PracticeItem
import com.talveren.app.data.remote.responses.Question
import com.talveren.app.data.remote.responses.QuestionAttempt
import com.talveren.app.data.remote.responses.QuestionContent
import com.talveren.app.data.remote.responses.QuestionOption
import com.talveren.app.data.remote.responses.QuizResult
import com.talveren.app.data.remote.responses.RedeemCoinResponse
import com.talveren.app.data.remote.responses.RedeemCoinsRequest
import com.talveren.app.data.remote.responses.RedeemOperatorResponse
import com.talveren.app.data.remote.responses.RewardItemResponse
import com.talveren.app.data.remote.responses.RewardType
import com.talveren.app.data.remote.responses.SessionTeacher
import com.talveren.app.data.remote.responses.ShopCatagories
import com.talveren.app.data.remote.responses.SpeechRecognitionResponse
import com.talveren.app.data.remote.responses.UnitState
import com.talveren.app.data.remote.responses.UserData
import com.talveren.app.data.remote.responses.UserDataRequest
import com.talveren.app.data.remote.responses.VideoCallData
import com.talveren.app.data.remote.responses.WordDefinition
import com.talveren.app.data.remote.responses.oembed.OEmbedResponse
import com.talveren.app.domain.entities.OldUser
import com.talveren.app.domain.entities.PagedData
import com.talveren.app.data.remote.responses.CommunityPostResponse
import com.talveren.app.data.remote.responses.OptionCommunityResponse
import com.talveren.app.domain.entities.community.AudioAttributes
import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.CommunityAds
import com.talveren.app.domain.entities.community.CourseCommunityEntity
import com.talveren.app.domain.entities.community.DictionaryWord
import com.talveren.app.domain.entities.community.LikesCommunityEntity
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostImageAttributes
import com.talveren.app.domain.entities.community.PostQuestionOption
import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.domain.entities.community.ThumbnailAttributes
import com.talveren.app.domain.entities.community.UploadCommunityDataEntity
import com.talveren.app.domain.entities.community.VideoAttributes
import com.talveren.app.domain.entities.booking.BookingData
import com.talveren.app.domain.entities.booking.BookingDomain
import com.talveren.app.domain.entities.booking.BookingRequest
import com.talveren.app.domain.entities.booking.CancelBookingEntitity
import com.talveren.app.domain.entities.booking.UserDataBooking
import com.talveren.app.domain.entities.chat.ChatItemEntity
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.course.CourseType
import com.talveren.app.domain.entities.course.Lesson
import com.talveren.app.domain.entities.course.Level
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.domain.entities.course.State
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.dailyreward.CalenderItemsEntity
import com.talveren.app.domain.entities.dailyreward.ClaimRewardRequestEntity
import com.talveren.app.domain.entities.dailyreward.ClaimRewardResponseEntity
import com.talveren.app.domain.entities.dailyreward.GetRewardEntity
import com.talveren.app.domain.entities.dailyreward.RewardItemResponseEntity
import com.talveren.app.domain.entities.dailyreward.RewardTypeEntity
import com.talveren.app.domain.entities.instantvideo.Call
import com.talveren.app.domain.entities.instantvideo.Caller
import com.talveren.app.domain.entities.notifications.NotificationItemEntity
import com.talveren.app.domain.entities.notifications.NotificationUser
import com.talveren.app.domain.entities.oembed.OEmbedInfo
import com.talveren.app.domain.entities.offer.GetBannerDetailsEntity
import com.talveren.app.domain.entities.offer.Offer
import com.talveren.app.domain.entities.offer.OfferType
import com.talveren.app.domain.entities.offer.OffersCategory
import com.talveren.app.domain.entities.paidcourse.LanguageItemEntity
import com.talveren.app.domain.entities.payment.PaymentMethod
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.Paytm
import com.talveren.app.domain.entities.payment.PurchasedItem
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.redeemCoins.OperatorItemEntity
import com.talveren.app.domain.entities.redeemCoins.OperatorPackageEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemCoinRequestEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemCoinResponseEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemOperatorEntity
import com.talveren.app.domain.entities.rhythmchat.IntentNameEntitiy
import com.talveren.app.domain.entities.rhythmchat.OutputContextEntity
import com.talveren.app.domain.entities.rhythmchat.RhythmChatEntity
import com.talveren.app.domain.entities.rhythmchat.SpeechRecognitionResponseEntity
import com.talveren.app.domain.entities.sessions.ClassSession
import com.talveren.app.domain.entities.sessions.SessionUser
import com.talveren.app.domain.entities.sessions.TeacherProfile
import com.talveren.app.domain.entities.sessions.UserPivot
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.entities.sessions.Webinar
import com.talveren.app.domain.entities.shop.Session
import com.talveren.app.domain.entities.shop.SessionType
import com.talveren.app.domain.entities.shop.Shop
import com.talveren.app.domain.entities.shop.ShopCatagory
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.transaction.CoinsTransactionStatus
import com.talveren.app.domain.entities.transaction.TransactionEntity
import com.talveren.app.domain.entities.transaction.TransactionResponse
import com.talveren.app.domain.entities.user.CourseActivity
import com.talveren.app.domain.entities.user.GetUpdateEntity
import com.talveren.app.domain.entities.user.PracticeItemType
import com.talveren.app.domain.entities.user.User

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

import javax.inject.Inject

/**
 * Has no fields, so each method's result depends only on its argument. The one exception is
 * VideoClass.hasElapsed, which also reads the system clock and zone.
 */
class DataMapper @Inject constructor () {

    /**
     * A null input gives an empty list, not null, so toRhythmChatEntity always passes
     * RhythmChatEntity a list. Each element goes through toOutputContextEntity, which throws when
     * a context has no name, and one such context stops the whole conversion.
     */
    private fun toOutputContextEntities(outputContexts: List<GetOutputContext>?): List<OutputContextEntity> {
        val outputContextEntities = mutableListOf<OutputContextEntity>()
        outputContexts?.let {
            for (outputContext in it) {
                outputContextEntities.add(
                    toOutputContextEntity(outputContext)
                )
            }
        }
        return outputContextEntities
    }

    private fun toQuestionType(qtString: String): QuestionType {
        val questionType = try {
            QuestionType.valueOf(qtString)
        } catch (ex: Exception) {
            QuestionType.UNDEFINED
        }

        return questionType
    }

    /**
     * Rebuilds a three-level map and cleans the keys at every level. Values at the innermost level
     * are copied as they are. A key that loses every character becomes empty. Keys that become
     * equal after cleaning collide, and the entry iterated later overwrites the earlier one: with
     * "a-b" followed by "ab", only the value of "ab" survives.
     */
    private fun sanitizeParameters(parameter: Map<String, Map<String, Map<String, Any>>>): MutableMap<String, Map<String , Map<String, Any>>> {
        val sanitizedParameters = mutableMapOf<String, Map<String, Map<String, Any>>>()

        for (entry in parameter) {
            val key = entry.key
            val value = entry.value
            val midMap = mutableMapOf<String, Map<String, Any>>()

            for (entry2 in value) {
                val key2 = entry2.key
                val value2 = entry2.value
                val innerMap = mutableMapOf<String, Any>()

                for (entry3 in value2) {
                    val key3 = entry3.key
                    val value3 = entry3.value

                    // The pattern keeps only ASCII letters, digits, "@", ":" and whitespace; the
                    // doubled backslash in the Kotlin string is the regex class \s. For example,
                    // "user.name" becomes "username" and "café" becomes "caf".
                    val sanitizedKey3 = key3.replace(Regex("[^a-zA-Z0-9@:\\s]"), "")

                    innerMap[sanitizedKey3] = value3
                }
                // The inner map is filled before the middle key is stored, so each middle entry
                // points at its own new map and no inner map is shared between entries.
                val sanitizedKey2 = key2.replace(Regex("[^a-zA-Z0-9@:\\s]"), "")

                midMap[sanitizedKey2] = innerMap
            }

            val sanitizedKey = key.replace(Regex("[^a-zA-Z0-9@:\\s]"), "")
            sanitizedParameters[sanitizedKey] = midMap
        }
        return sanitizedParameters
    }

    fun toDomainModules(fromList: List<com.talveren.app.data.remote.responses.Module>?): List<Module> {
        val toList = mutableListOf<Module>()
        fromList?.let {
            for (module in it) {
                toList.add(toDomainModule(module))
            }
        }
        return toList
    }
    /**
     * ModuleType.valueOf throws IllegalArgumentException for a type name that matches no constant;
     * there is no fallback here. The fourth positional argument is always 0, whatever the response
     * holds.
     */
    fun toDomainModule(fromModule: com.talveren.app.data.remote.responses.Module): Module {
        val module = Module(
            ModuleType.valueOf(fromModule.type),
            fromModule.id,
            toDomainLevels(fromModule.levels),
            0,
            fromModule.name
        )
        return module
    }

    /**
     * Takes a non-null list, so the caller must pass the module's levels as present. Order and
     * length are kept.
     */
    fun toDomainLevels(fromLevels: List<com.talveren.app.data.remote.responses.Level>): List<Level> {
        val toLevels = mutableListOf<Level>()
        for (level in fromLevels) {
            toLevels.add(toDomainLevel(level))
        }
        return toLevels
    }

    /**
     * A null id, name or level code becomes an empty string, and the response's level text is
     * stored as levelCode. State always starts as UNDEFINED, because the response carries no
     * progress.
     */
    fun toDomainLevel(fromLevel: com.talveren.app.data.remote.responses.Level): Level {
        val level =  Level(
            id = fromLevel.id ?: "",
            name = fromLevel.name ?: "",
            levelCode = fromLevel.level ?: "",
            units = toDomainUnits(fromLevel.units),
            state = State.UNDEFINED
        )
        return level
    }

    /**
     * A null list gives an empty list, so every Level ends up with a units list.
     */
    fun toDomainUnits(fromUnits: List<ModuleUnit>?): List<Unit> {
        val toUnits = mutableListOf<Unit>()
        fromUnits?.let {
            for (unit in it) {
                toUnits.add(toDomainUnit(unit))
            }
        }
        return toUnits
    }

    fun toDomainUnit(fromUnit: ModuleUnit): Unit {
        val unit = Unit(
            id = fromUnit.id,
            name = fromUnit.name,
            lessons = toDomainLessons(fromUnit.lessons),
            nameEnglish = fromUnit.nameEnglish,
            state = State.UNDEFINED
        )
        return unit
    }

    fun toDomainLessons(fromLessons: List<com.talveren.app.data.remote.responses.Lesson>): List<Lesson> {
        val toLessons = mutableListOf<Lesson>()
        for (lesson in fromLessons) {
            toLessons.add(toDomainLesson(lesson))
        }
        return toLessons
    }

    /**
     * When qtOrder is absent it stays null. When it is present, every entry is kept and an unknown
     * code becomes UNDEFINED, so the list length matches the response. Absent question ids become
     * an empty mutable list, and maintainQuestionOrder defaults to false.
     */
    fun toDomainLesson(fromLesson: com.talveren.app.data.remote.responses.Lesson): Lesson {
        val lesson = Lesson(
            id = fromLesson.id,
            imageUrl = fromLesson.image,
            name = fromLesson.name,
            qtOrder = fromLesson.qtOrder?.let{ toQuestionTypes(it)} ?: null,
            questionIds = fromLesson.questions ?: mutableListOf(),
            iconUrl = fromLesson.iconUrl,
            backgroundImage = fromLesson.backgroundImage,
            backgroundColor = fromLesson.backgroundColor,
            nameEnglish = fromLesson.nameEnglish,
            state = State.UNDEFINED,
            maintainQuestionOrder = fromLesson.maintainQuestionOrder ?: false
        )
        return lesson
    }

    /**
     * The output has the same length and order as the input, with unknown codes turned into
     * UNDEFINED instead of being removed.
     */
    fun toQuestionTypes(qtList: List<String>): List<QuestionType> {
        val toTypes = mutableListOf<QuestionType>()
        for (qt in qtList) {
            toTypes.add(toQuestionType(qt))
        }
        return toTypes
    }

    fun toDomainQuestions(fromQuestions: List<Question>): List<com.talveren.app.domain.entities.course.Question> {
        val toQuestions = mutableListOf<com.talveren.app.domain.entities.course.Question>()
        for (question in fromQuestions) {
            toQuestions.add(toDomainQuestion(question))
        }
        return toQuestions
    }

    fun toDomainQuestion(fromQuestion: Question): com.talveren.app.domain.entities.course.Question {
        val question = com.talveren.app.domain.entities.course.Question(
            id = fromQuestion.id.toString(),
            typeCode = toQuestionType(fromQuestion.typeCode.toString().uppercase()),
            difficulty = fromQuestion.difficulty,
            instruction = fromQuestion.instruction,
            tags = fromQuestion.tags,
            content = fromQuestion.content?.map { toDomainQuestionContent(it) } ?: emptyList(),
            options = fromQuestion.options?.map { toDomainQuestionOption(it) } ?: emptyList(),
            dialogues = fromQuestion.dialogues?.let{ toDomainDialogues(it) }?: emptyList(),
            feedback = fromQuestion.feedback?.let{ toDomainFeedback(it) },
            examples = fromQuestion.examples?.let{ toDomainQuestions(it) },
            items = fromQuestion.items?.let { toDomainDialogues(it) } ?: emptyList(),
        )
        return question
    }

    fun toDomainDialogues(fromList: List<Dialogue>): List<com.talveren.app.domain.entities.course.Dialogue> {
        val toList = mutableListOf<com.talveren.app.domain.entities.course.Dialogue>()
        for (dialogue in fromList) {
            toList.add(toDomainDialogue(dialogue))
        }
        return toList
    }

    /**
     * Source, target and speaker texts are trimmed, and nulls become empty strings. A missing
     * bubble colour becomes "#FFFFFF". The result has no nullable text, which toRemoteDialogue
     * then copies as is.
     */
    fun toDomainDialogue(fromItem: Dialogue): com.talveren.app.domain.entities.course.Dialogue {
        val dialogue = com.talveren.app.domain.entities.course.Dialogue(
            id = fromItem.id?:"",
            audio = fromItem.audio,
            textSource = fromItem.textSource?.trim() ?: "",
            textTarget = fromItem.textTarget?.trim() ?: "",
            speakerName = fromItem.speakerName?.trim()?: "",
            speakerGender = fromItem.speakerGender ?: "",
            speakerImage = fromItem.speakerImage ?: "",
            chatBubbleColor = fromItem.chatBubbleColor ?: "#FFFFFF",
        )
        return dialogue
    }

    /**
     * Copies the correct and incorrect feedback into the domain Feedback, the reverse of
     * toRemoteFeedback.
     */
    fun toDomainFeedback(feedback: Feedback): com.talveren.app.domain.entities.course.Feedback {
        val outputFeedback = com.talveren.app.domain.entities.course.Feedback(feedback.correct, feedback.incorrect)
        return outputFeedback
    }

    /**
     * Only the option text is trimmed, so "  yes " becomes "yes". The ids, order, media and
     * feedback are copied unchanged.
     */
    fun toDomainQuestionOption(questionOption: QuestionOption): com.talveren.app.domain.entities.course.QuestionOption {
        val option = com.talveren.app.domain.entities.course.QuestionOption(
            optionId = questionOption.optionId,
            order = questionOption.order,
            text = questionOption.text?.trim(),
            image = questionOption.image,
            audio = questionOption.audio,
            feedback = questionOption.feedback
        )
        return option
    }

    /**
     * Only text and speakerName are trimmed. sourceText, targetText and the other fields are
     * copied unchanged, so they keep any surrounding spaces.
     */
    fun toDomainQuestionContent(questionContent: QuestionContent): com.talveren.app.domain.entities.course.QuestionContent {
        val content = com.talveren.app.domain.entities.course.QuestionContent(
            text = questionContent.text?.trim(),
            image = questionContent.image,
            audio = questionContent.audio,
            video = questionContent.video,
            correctOptions = questionContent.correctOptions,
            speakerName = questionContent.speakerName?.trim(),
            speakerGender = questionContent.speakerGender,
            textColor = questionContent.textColor,
            backgroundColor = questionContent.backgroundColor,
            sourceText = questionContent.sourceText,
            targetText = questionContent.targetText,
            targetLanguage = questionContent.targetLanguage,
            sourceLanguage = questionContent.sourceLanguage,
            textTargetScript = questionContent.textTargetScript,
            videoThumbnail = questionContent.videoThumbnail
        )
        return content
    }

    fun toDomainQuestionAttempts(fromAttempts: List<QuestionAttempt>): List<com.talveren.app.domain.entities.user.QuestionAttempt> {
        val toAttempts = mutableListOf<com.talveren.app.domain.entities.user.QuestionAttempt>()
        for (questionAttempt in fromAttempts) {
            toAttempts.add(toDomainQuestionAttempt(questionAttempt))
        }
        return toAttempts
    }
    /**
     * The question type text goes to toQuestionType without upper-casing. toRemoteQuestionAttempt
     * writes the enum's toString back, so a stored constant comes back as the same constant. A
     * null type stays null rather than becoming UNDEFINED.
     */
    fun toDomainQuestionAttempt(fromAttempt: QuestionAttempt): com.talveren.app.domain.entities.user.QuestionAttempt {
        return com.talveren.app.domain.entities.user.QuestionAttempt(
            questionId = fromAttempt.questionId,
            attemptedInMillis = fromAttempt.attemptedInMillis,
            timeStampInMillis = fromAttempt.timeStampInMillis,
            isCorrect = fromAttempt.isCorrect,
            addToPracticeQueue = fromAttempt.addToPracticeQueue,
            questionType = fromAttempt.questionType?.let { toQuestionType(it) },
            wasSkipped = fromAttempt.wasSkipped
        )
    }

    fun toDomainPracticeItems(fromList: List<PracticeItem>): List<com.talveren.app.domain.entities.user.PracticeItem> {
        val toList = mutableListOf<com.talveren.app.domain.entities.user.PracticeItem>()
        for (practiceItem in fromList) {
            toList.add(toDomainPracticeItem(practiceItem))
        }
        return toList
    }
    /**
     * PracticeItemType.valueOf throws on an unknown itemType. toRemotePracticeItem writes the
     * constant's name, so items written by this mapper read back without error.
     */
    fun toDomainPracticeItem(fromItem: PracticeItem): com.talveren.app.domain.entities.user.PracticeItem {
        return com.talveren.app.domain.entities.user.PracticeItem(
            id = fromItem.id,
            practiceStrength = fromItem.practiceStrength,
            counter = fromItem.counter,
            counterUpdatedOn = fromItem.counterUpdatedOn,
            practiceItemType = PracticeItemType.valueOf(fromItem.itemType)
        )
    }

    /**
     * Copies the id, name and both languages. toRemoteCourseState performs the reverse copy.
     */
    fun toDomainCourseState(fromState: CourseState): com.talveren.app.domain.entities.user.CourseState {
        val state = com.talveren.app.domain.entities.user.CourseState(
            courseId = fromState.courseId,
            courseName = fromState.courseName,
            targetLanguage = fromState.targetLanguage,
            sourceLanguage = fromState.sourceLanguage
        )
        return state
    }

    fun toDomainCourseStates(fromCourseStates: List<CourseState>): MutableList<com.talveren.app.domain.entities.user.CourseState> {
        val toCourseStates = mutableListOf<com.talveren.app.domain.entities.user.CourseState>()
        for (courseState in fromCourseStates) {
            toCourseStates.add(toDomainCourseState(courseState))
        }
        return toCourseStates
    }

    /**
     * The module type lookup is strict and throws on an unknown name. Unit and lesson state lists
     * must be present, while a null levelStates stays null.
     */
    fun toDomainModuleState(fromState: ModuleState): com.talveren.app.domain.entities.user.ModuleState {
        val state = com.talveren.app.domain.entities.user.ModuleState(
            moduleType = ModuleType.valueOf(fromState.moduleType),
            currentUnitId = fromState.currentUnitId,
            currentLessonId = fromState.currentLessonId,
            currentLevelId = fromState.currentLevelId,
            unitStates = toDomainUnitStates(fromState.unitStates),
            lessonStates = toDomainLessonStates(fromState.lessonStates),
            levelStates = fromState.levelStates?.let { toDomainLevelStates(it) }
        )
        return state
    }

    fun toDomainCallers(fromList: List<UserSocketData>?): List<Caller> {
        if (fromList == null) {
            return emptyList()
        }
        val toList = mutableListOf<Caller>()
        for (socketData in fromList) {
            toList.add(toDomainCaller(socketData))
        }
        return toList
    }

    /**
     * Copies the socket and user fields one for one; nothing is defaulted or changed.
     */
    fun toDomainCaller(fromItem: UserSocketData): Caller {
        val caller = Caller(
            socketId = fromItem.socketId,
            imageUrl = fromItem.imageUrl,
            userName = fromItem.userName,
            isTeacher = fromItem.isTeacher,
            joined = fromItem.joined,
            joinedOn = fromItem.joinedOn,
            id = fromItem.id,
            userId = fromItem.userId
        )
        return caller
    }

    fun toDomainVideoClasses(fromList: List<com.talveren.app.data.remote.responses.Class>?): List<VideoClass>?{
        if (fromList == null) {
            return null
        }
        val toList = mutableListOf<VideoClass>()
        for (videoClass in fromList) {
            val vc = toDomainVideoClass(videoClass)
            if (vc != null) {
                toList.add(vc)
            }
        }
        return toList
    }

    /**
     * hasElapsed is fixed when this runs; a VideoClass kept in memory does not change as time
     * passes. A null slot is read as 0 ms, the epoch, so such a class always counts as elapsed. A
     * slot one hour ahead gives false. Session, webinar and teachers go through their own
     * null-tolerant mappers, and meetingLink is null when there is no meeting.
     */
    fun toDomainVideoClass(fromItem: com.talveren.app.data.remote.responses.Class?): VideoClass? {

        if (fromItem == null) {
            return null
        }
        val videoClass = VideoClass(
            id = fromItem.id,
            session_id = fromItem.session_id,
            year = fromItem.year,
            month = fromItem.month,
            date = fromItem.date,
            hour = fromItem.hour,
            minute = fromItem.minute,
            slot_start_time = fromItem.slot_start_time,
            slot_end_time = fromItem.slot_end_time,
            slot = fromItem.slot,
            durationMillis = fromItem.durationMillis,
            lesson_no = fromItem.lesson_no,
            call_status_id = fromItem.call_status_id,
            created_at = fromItem.created_at,
            updated_at = fromItem.updated_at,
            session = toDomainClassSession(fromItem.session),
            // The class has expired when its slot lies before the current local time
            hasElapsed = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(fromItem.slot ?: 0L),
                ZoneId.systemDefault()
            ).compareTo(LocalDateTime.now(ZoneId.systemDefault())) < 0,
            type = fromItem.classType,
            webinar = toDomainWebinar(fromItem.webinar),
            channelName = fromItem.channelName,
            classTeachers = toDomainSessionTeachers(fromItem.classTeachers),
            meetingLink = fromItem.meeting?.link
        )
        return videoClass
    }

    /**
     * A null webinar gives null; otherwise every field is copied unchanged.
     */
    fun toDomainWebinar(fromItem: com.talveren.app.data.remote.responses.session.Webinar?): Webinar? {
        if (fromItem != null) {
            return Webinar(
                code = fromItem.code,
                createdAt = fromItem.createdAt,
                days = fromItem.days,
                duration = fromItem.duration,
                endDate = fromItem.endDate,
                id = fromItem.id,
                name = fromItem.name,
                noOfClasses = fromItem.noOfClasses,
                note = fromItem.note,
                slotEndTime = fromItem.slotEndTime,
                slotStartTime = fromItem.slotStartTime,
                startDate = fromItem.startDate,
                updatedAt = fromItem.updatedAt,
                uuid = fromItem.uuid
            )
        }
        return null
    }

    fun toDomainLevelStates(fromStates: List<LevelState>): List<com.talveren.app.domain.entities.user.LevelState> {
        val toStates = mutableListOf<com.talveren.app.domain.entities.user.LevelState>()
        for (l in fromStates){
            toStates.add(toDomainLevelState(l))
        }
        return toStates
    }

    /**
     * isSkipped is passed through unchanged here, while the lesson and unit versions turn a null
     * isSkipped into false.
     */
    fun toDomainLevelState(fromState: LevelState): com.talveren.app.domain.entities.user.LevelState {
        val state = com.talveren.app.domain.entities.user.LevelState(
            levelId = fromState.levelId,
            isUnlocked = fromState.isUnlocked,
            isFinished = fromState.isFinished,
            isCurrent = fromState.isCurrent,
            isSkipped = fromState.isSkipped
            )
        return state
    }

    fun toDomainLessonStates(fromStates: List<LessonState>): List<com.talveren.app.domain.entities.user.LessonState> {
        val toStates = mutableListOf<com.talveren.app.domain.entities.user.LessonState>()
        for (l in fromStates){
            toStates.add(toDomainLessonState(l))
        }
        return toStates
    }

    /**
     * A null isSkipped becomes false. toRemoteLessonState sends the domain value back.
     */
    fun toDomainLessonState(fromState: LessonState): com.talveren.app.domain.entities.user.LessonState {
        val state = com.talveren.app.domain.entities.user.LessonState(
            lessonId = fromState.lessonId,
            isUnlocked = fromState.isUnlocked,
            isFinished = fromState.isFinished,
            isCurrent = fromState.isCurrent,
            isSkipped = fromState.isSkipped ?: false
        )
        return state
    }
    fun toDomainUnitStates(fromStates: List<UnitState>): List<com.talveren.app.domain.entities.user.UnitState> {
        val toStates = mutableListOf<com.talveren.app.domain.entities.user.UnitState>()
        for (s in fromStates){
            toStates.add(toDomainUnitState(s))
        }
        return toStates
    }

    /**
     * A null isSkipped becomes false, in the same way as lesson states.
     */
    fun toDomainUnitState(fromState: UnitState): com.talveren.app.domain.entities.user.UnitState {
        val state = com.talveren.app.domain.entities.user.UnitState(
            unitId = fromState.unitId,
            isUnlocked = fromState.isUnlocked,
            isFinished = fromState.isFinished,
            isCurrent = fromState.isCurrent,
            isSkipped = fromState.isSkipped ?: false
            )
        return state
    }
    /**
     * A null list gives null. Null entries are dropped, so the result can be shorter than the
     * input.
     */
    fun toDomainSessionUsers(fromList: List<com.talveren.app.data.remote.responses.SessionUser>?): List<SessionUser>? {
        if (fromList == null) {
            return null
        }
        val toList = mutableListOf<SessionUser>()
        for (u in fromList) {
            val su = toDomainSessionUser(u)
            if (su != null) {
                toList.add(su)
            }
        }
        return toList
    }

    fun toDomainSessionUser(fromItem: com.talveren.app.data.remote.responses.SessionUser?): SessionUser? {
        if (fromItem == null){
            return null
        }
        val sessionUser = SessionUser(
            id = fromItem.id,
            uuid = fromItem.uuid,
            name = fromItem.name,
            avatar = fromItem.avatar,
            username = fromItem.username,
            email = fromItem.email,
            phone = fromItem.phone,
            provider = fromItem.provider,
            providerId = fromItem.providerId,
            state = fromItem.state,
            createdAt = fromItem.createdAt,
            updatedAt = fromItem.updatedAt,
            userPivot = toDomainUserPivot(fromItem.pivot)
        )
        return sessionUser
    }

    /**
     * Returns null for a null profile; otherwise every field is copied one for one without
     * defaults.
     */
    fun toDomainTeacherProfile(fromItem: com.talveren.app.data.remote.responses.TeacherProfile?): TeacherProfile? {
        if (fromItem == null ){
            return null
        }
        val profile = TeacherProfile(
            id = fromItem.id,
            about = fromItem.about,
            info_video_url = fromItem.info_video_url,
            video_source = fromItem.video_source,
            portal_visibility = fromItem.portal_visibility,
            dob = fromItem.dob,
            gender = fromItem.gender,
            profession = fromItem.profession,
            avatar = fromItem.avatar,
            lessons = fromItem.lessons,
            rate = fromItem.rate,
            teacher_id = fromItem.teacher_id,
            created_at = fromItem.created_at,
            updated_at = fromItem.updated_at,
            rating = fromItem.rating,
            book_now = fromItem.book_now,
            book_free_trial = fromItem.book_free_trial,
            call_now = fromItem.call_now,
            whatsapp = fromItem.whatsapp,
            status = fromItem.status,
            appUserId = fromItem.appUserId
        )
        return profile
    }

    /**
     * Returns null for a null pivot; otherwise it keeps only userId and sessionId.
     */
    fun toDomainUserPivot(fromItem: com.talveren.app.data.remote.responses.UserPivot?): UserPivot? {
        if(fromItem == null) {
            return null
        }
        val pivot = UserPivot(fromItem.userId, fromItem.sessionId)
        return pivot
    }

    /**
     * A null list gives null, and null teachers are dropped from the result.
     */
    fun toDomainSessionTeachers(fromList: List<SessionTeacher>?): List<com.talveren.app.domain.entities.sessions.SessionTeacher>? {
        if (fromList == null) {
            return null
        }
        val toList = mutableListOf<com.talveren.app.domain.entities.sessions.SessionTeacher>()
        for (teacher in fromList) {
            val su = toDomainSessionTeacher(teacher)
            if (su != null) {
                toList.add(su)
            }
        }
        return toList
    }
    fun toDomainSessionTeacher(fromItem: SessionTeacher?): com.talveren.app.domain.entities.sessions.SessionTeacher? {
        if (fromItem == null) {
            return null
        }
        val st = com.talveren.app.domain.entities.sessions.SessionTeacher(
            id = fromItem.id,
            uuid = fromItem.uuid,
            name = fromItem.name,
            email = fromItem.email,
            phone = fromItem.phone,
            state = fromItem.state,
            created_at = fromItem.created_at,
            updated_at = fromItem.updated_at,
            profile = toDomainTeacherProfile(fromItem.profile)
        )
        return st
    }

    /**
     * Teachers and users are built by the list mappers above, so each stays null when absent and
     * loses any null entries.
     */
    fun toDomainClassSession(fromItem : com.talveren.app.data.remote.responses.ClassSession?): ClassSession? {
        if (fromItem == null) {
            return null
        }
        val session = ClassSession(
            id = fromItem.id,
            uuid = fromItem.uuid,
            lessons = fromItem.lessons,
            type = fromItem.type,
            call_type = fromItem.call_type,
            start_date = fromItem.start_date,
            start_date_timestamp = fromItem.start_date_timestamp,
            source_language = fromItem.source_language,
            target_language = fromItem.target_language,
            createdBy = fromItem.createdBy,
            createdAt = fromItem.createdAt,
            updatedAt = fromItem.updatedAt,
            teachers = toDomainSessionTeachers(fromItem.teachers),
            users = toDomainSessionUsers(fromItem.users)
        )

        return session
    }


    fun toDomainShopItemList(fromList: List<com.talveren.app.data.remote.responses.ShopItem>?): List<ShopItem> {
        val shopItemList = mutableListOf<ShopItem>()
        fromList?.let {
            for (shopItem in it) {
                shopItemList.add(toDomainShopItem(shopItem))
            }
        }
        return shopItemList
    }

    /**
     * A missing amount becomes -1 and a missing durationMs becomes 0. A null shopType stays null
     * because of the let, while a non-null unknown name becomes MISC through toShopItemType.
     * Availability stays null when absent.
     */
    fun toDomainShopItem (fromItem: com.talveren.app.data.remote.responses.ShopItem): ShopItem{
        return ShopItem(
            name = fromItem.name,
            displayText = fromItem.display_text,
            image = fromItem.image,
            clickAction = fromItem.click_action,
            price = fromItem.price,
            amount = fromItem.amount ?: -1,
            discount = fromItem.discount,
            currency = fromItem.currency,
            id = fromItem._id,
            duration = fromItem.duration,
            coins = fromItem.coins,
            title = fromItem.title,
            itemText = fromItem.itemText,
            subtitle = fromItem.subtitle,
            description = fromItem.description,
            shopType = fromItem.shopType?.let { toShopItemType(it) },
            availability = fromItem.availability?.let { toDomainAvailability(it) },
            courseId = fromItem.courseId,
            durationMs = fromItem.durationMs ?: 0
        )
    }

    /**
     * Returns MISC for both null and an unknown name, so it never throws. For example, an
     * unmatched type text maps to MISC.
     */
    fun toShopItemType(typeName: String?): ShopItemType {
        val shopItemType: ShopItemType
        if (typeName != null) {
            shopItemType = try {
                ShopItemType.valueOf(typeName)
            } catch (ex: Exception) {
                ShopItemType.MISC
            }
        } else {
            shopItemType = ShopItemType.MISC
        }
        return shopItemType
    }

    fun toDomainPurchasedItem(fromPurchasedItem: com.talveren.app.data.remote.responses.PurchasedItem): PurchasedItem{
        return PurchasedItem(
            bookingDate = fromPurchasedItem.bookingDate,
            bookingTime = fromPurchasedItem.bookingTime,
            purchaseData = fromPurchasedItem.purchaseData?.let { toDomainPurchaseShopItem(it) }
        )
    }
    
    fun toDomainPurchaseShopItem(fromItem: com.talveren.app.data.remote.responses.ShopItem): ShopItem{
        return ShopItem(
            name = fromItem.name,
            displayText = fromItem.display_text,
            image = fromItem.image,
            clickAction = fromItem.click_action,
            price = fromItem.price,
            amount = fromItem.amount?: -1,
            discount = fromItem.discount,
            currency = fromItem.currency,
            id = fromItem._id,
            duration = fromItem.duration,
            coins = fromItem.coins,
            title = fromItem.title,
            itemText = fromItem.itemText,
            subtitle = fromItem.subtitle,
            description = fromItem.description,
            shopType = fromItem.shopType?.let { toShopItemType(it) },
            availability = fromItem.availability?.let { toDomainAvailability(it) },
            courseId = fromItem.courseId,
            durationMs = fromItem.durationMs ?: 0,

        )
    }

    /**
     * Copies the dates, hours and their formats unchanged; toRemoteAvailability performs the
     * reverse copy.
     */
    fun toDomainAvailability(fromitems: Availability): com.talveren.app.domain.entities.shop.Availability{
        return com.talveren.app.domain.entities.shop.Availability(
            startDate = fromitems.startDate,
            endDate = fromitems.endDate,
            startHour = fromitems.startHour,
            endHour = fromitems.endHour,
            hourFormat = fromitems.hourFormat,
            dateFormat =fromitems.dateFormat
        )
    }

    /**
     * Keeps length and order. An unknown session type in any shop makes the whole call throw.
     */
    fun toDomainShops(fromShop: List<com.talveren.app.data.remote.responses.Shop>): List<Shop>{
        val shopList = mutableListOf<Shop>()
        for (shop in fromShop){
            shopList.add(toDomainShop(shop))
        }
        return shopList
    }

    /**
     * A non-null type goes through the strict SessionType.valueOf and throws when unmatched; a
     * null type stays null. shopType is passed straight to toShopItemType, so a null shopType
     * becomes MISC here. Shop items, by contrast, keep it null.
     */
    fun toDomainShop(fromShop: com.talveren.app.data.remote.responses.Shop): Shop {
        return Shop(
            displayText = fromShop.displayText,
            image = fromShop.image,
            id = fromShop.id,
            type = fromShop.type?.let { SessionType.valueOf(it) },
            clickAction = fromShop.clickAction,
            name = fromShop.name,
            slug = fromShop.slug,
            shopType = toShopItemType(fromShop.shopType),
            items = fromShop.items?.let { toDomainShopItems(it) }
        )
    }

    fun toDomainShopItems(fromList: List<com.talveren.app.data.remote.responses.ShopItem>?): List<ShopItem>{
        val shopItemList = mutableListOf<ShopItem>()
        fromList?.let {
            for (shopItem in it){
                shopItemList.add(toDomainShopItem(shopItem))
            }
        }
        return shopItemList
    }

    fun toDomainSession(fromitems: com.talveren.app.data.remote.responses.Session): Session{
        return Session(
            isDefault = fromitems.isDefault,
            id = fromitems.id,
            type = SessionType.valueOf(fromitems.type),
            items = toDomainShopItemList(fromitems.items)
        )
    }
    fun toDomainSessions(fromList: List<com.talveren.app.data.remote.responses.Session>?): List<Session>{
        val shopItemList = mutableListOf<Session>()
        fromList?.let {
            for (shop in it){
                shopItemList.add(toDomainSession(shop))
            }
        }
        return shopItemList
    }


    /**
     * Both parts stay null when absent; each present part is mapped by its own method.
     */
    fun toDomainShopCategory(fromShop: ShopCatagories): ShopCatagory {
        return ShopCatagory(
            availability = fromShop.availability?.let { toDomainAvailability(it) },
            sessions = fromShop.sessions?.let { toDomainSessions(it) }
        )
    }

    fun toDomainOffers(fromList: List<com.talveren.app.data.remote.responses.Offer>): List<Offer>{
        val offerList = mutableListOf<Offer>()
        for (offer in fromList){
            offerList.add(toDomainOffer(offer))
        }
        return offerList
    }

    /**
     * The raw text and the enum are set separately. A null offerType gives type "OFFER" and
     * offerType OTHER. An unmatched name keeps its raw text in type, while offerType becomes
     * OTHER. isActive defaults to false, and a null offers list stays null.
     */
    fun toDomainOffer(offer: com.talveren.app.data.remote.responses.Offer): Offer{
        return Offer(
            id = offer.id,
            type = offer.offerType ?: "OFFER",
            offerType = offer.offerType
                .run {
                    return@run if (this == null) OfferType.OTHER
                    else try {
                        OfferType.valueOf(this)
                    } catch (ex : Exception){
                        OfferType.OTHER
                    }
                },
            isActive = offer.isActive ?: false,
            validTill = offer.validTill,
            offers = toDomainOffersCategories(offer.offers),
            multiplier = offer.multiplier,
            bannerImage = offer.bannerImage
        )
    }


    fun toDomainOffersCategories(fromList: List<com.talveren.app.data.remote.responses.OffersCategory>?): List<OffersCategory>? {
        if (fromList == null) {
            return null
        }
        val categories = mutableListOf<OffersCategory>()
        for (offer in fromList){
            categories.add(toDomainOffersCategory(offer))
        }
        return categories
    }

    /**
     * shopType goes through toShopItemType, so null or unknown becomes MISC. The response's
     * discount is stored as discountPercent.
     */
    fun toDomainOffersCategory(fromItem: com.talveren.app.data.remote.responses.OffersCategory): OffersCategory{
        return OffersCategory(
            shopType = toShopItemType(fromItem.shopType),
            discountPercent = fromItem.discount
        )
    }


    /**
     * The name is trimmed, coins default to 0, and the boolean flags that are null (isAdFree,
     * hasRated, isTeacher and the like) default to false. videoCallData becomes
     * pendingVideoCallData. toRemoteUserData also writes currentCourseState and phoneVerified,
     * which this method does not read.
     */
    fun toDomainUser(fromUserData: UserData): User {
        return   User(
            id = fromUserData.id,
            accountKitId = fromUserData.accountKitId,
            facebookId = fromUserData.facebookId,
            googleId = fromUserData.googleId,
            name = fromUserData.name?.trim(),
            email = fromUserData.email,
            phone = fromUserData.phone,
            imageUrl = fromUserData.imageUrl,
            attendance = fromUserData.attendance,
            attendanceLastUpdatedOn = fromUserData.attendanceLastUpdatedOn,
            city = fromUserData.city,
            state = fromUserData.state,
            country = fromUserData.country,
            fcmToken = fromUserData.fCMtoken,
            gender = fromUserData.gender,
            deviceId = fromUserData.deviceId,
            social = fromUserData.social,
            facebookFriends = fromUserData.facebookFriends,
            currentCourseId = fromUserData.currentCourseId,
            courseStates = fromUserData.courseStates?.let { toDomainCourseStates(it)},
            coins = fromUserData.coins ?: 0,
            isAdFree = fromUserData.isAdFree ?: false,
            isFirstTimeUser = fromUserData.isFirstTimeUser ?: false,
            hasRated = fromUserData.hasRated ?: false,
            finishedDtForCourses = fromUserData.finishedDtForCourses,
            courseFinishedForCourses = fromUserData.courseFinishedForCourses,
            hasSessionToRedeem = fromUserData.hasSessionToRedeem ?: false,
            contactDetails = fromUserData.contactDetails,
            facebookToken = fromUserData.facebookToken,
            googleToken = fromUserData.googleToken,
            age = fromUserData.age,
            location = fromUserData.location,
            skipPersonalDetails = fromUserData.skipPersonalDetails,
            persona = fromUserData.persona,
            languagePreference = fromUserData.languagePreference,
            reading = fromUserData.reading,
            pdIntent = fromUserData.pdIntent,
            agreedToCommunityPolicy = fromUserData.agreedToCommunityPolicy ?: false,
            profession = fromUserData.profession,
            isTeacher = fromUserData.isTeacher ?: false,
            dailyCoins = fromUserData.dailyCoins?.let { toDomainDailyCoins(it)},
            isBlocked = fromUserData.isBlocked,
            userCommunityLanguage = fromUserData.userCommunityLanguage,
            isLiveTeacher = fromUserData.isLiveTeacher ?: false,
            claimedFreeVideoCall = fromUserData.claimedFreeVideoCall ?: false,
            hasPendingVideoCall = fromUserData.hasPendingVideoCall ?: false,
            pendingVideoCallData = toDomainVideoCallData(fromUserData.videoCallData),
            isCurrentCourseCustom = fromUserData.isCurrentCourseCustom ?: false,
            nameRequired = fromUserData.nameRequired,
            isUserTurn = fromUserData.isUserTurn,
            seen = fromUserData.seen,
            seenAt = fromUserData.seenAt,
            isNotCustomCourse = fromUserData.isNotCustomCourse
        )

    }

    /**
     * A null input gives null; otherwise only the shop item id and duration are copied.
     */
    fun toDomainVideoCallData(fromData: VideoCallData?): com.talveren.app.domain.entities.user.VideoCallData? {
        return fromData?.let {
            return@let com.talveren.app.domain.entities.user.VideoCallData(
                shopItemId = it.shopItemId,
                durationMs = it.durationMs
            )
        }
    }


    fun toRemoteLessonState(fromState: com.talveren.app.domain.entities.user.LessonState): LessonState{
        return LessonState(
            lessonId = fromState.lessonId,
            isUnlocked = fromState.isUnlocked,
            isFinished = fromState.isFinished,
            isCurrent = fromState.isCurrent,
            isSkipped = fromState.isSkipped
        )
    }

    fun toRemoteModuleState(fromState: com.talveren.app.domain.entities.user.ModuleState): ModuleState{
        return ModuleState(
            moduleType = fromState.moduleType.toString(),
            currentUnitId = fromState.currentUnitId,
            currentLessonId = fromState.currentLessonId,
            currentLevelId = fromState.currentLevelId,
            unitStates = toRemoteUnitStates(fromState.unitStates),
            lessonStates = toRemoteLessonStates(fromState.lessonStates),
            levelStates = fromState.levelStates?.let { toRemoteLevelStates(it)}
        )
    }

    fun toRemoteVideoCallData(fromData: com.talveren.app.domain.entities.user.VideoCallData?): VideoCallData?{
        return fromData?.let {
            return@let VideoCallData(
                shopItemId = it.shopItemId,
                durationMs = it.durationMs
            )
        }
    }

    /**
     * Keeps length and order. Each state goes through toRemoteLevelState.
     */
    fun toRemoteLevelStates(fromStates: List<com.talveren.app.domain.entities.user.LevelState>): List<LevelState> {
        val levelStates = mutableListOf<LevelState>()
        for (levelState in fromStates){
            levelStates.add(
                toRemoteLevelState(levelState)
            )
        }
        return levelStates
    }

    /**
     * Copies every flag unchanged, including isSkipped.
     */
    fun toRemoteLevelState(fromState :com.talveren.app.domain.entities.user.LevelState): LevelState{
        return LevelState(
            levelId= fromState.levelId,
            isUnlocked = fromState.isUnlocked,
            isFinished = fromState.isFinished,
            isCurrent = fromState.isCurrent,
            isSkipped = fromState.isSkipped
        )
    }

    /**
     * Keeps length and order. Each state goes through toRemoteLessonState.
     */
    fun toRemoteLessonStates(fromStates:List<com.talveren.app.domain.entities.user.LessonState>): List<LessonState> {
        val lessonStates = mutableListOf<LessonState>()
        for (lessonState in fromStates){
            lessonStates.add(
                toRemoteLessonState(lessonState)
            )
        }
        return lessonStates
    }

    /**
     * Keeps length and order. Each state goes through toRemoteUnitState.
     */
    fun toRemoteUnitStates(fromStates: List<com.talveren.app.domain.entities.user.UnitState>): List<UnitState> {
        val unitStates = mutableListOf<UnitState>()
        for (unitState in fromStates){
            unitStates.add(
                toRemoteUnitState(unitState)
            )
        }
        return unitStates
    }


    /**
     * Copies the unit id and all four flags unchanged.
     */
    fun toRemoteUnitState(fromState :com.talveren.app.domain.entities.user.UnitState): UnitState{
        return UnitState(
            unitId= fromState.unitId,
            isUnlocked = fromState.isUnlocked,
            isFinished = fromState.isFinished,
            isCurrent = fromState.isCurrent,
            isSkipped = fromState.isSkipped
        )
    }

    /**
     * Keeps length and order. Each attempt goes through toRemoteQuestionAttempt.
     */
    fun toRemoteQuestionAttempts(fromAttempts: List<com.talveren.app.domain.entities.user.QuestionAttempt>): List<QuestionAttempt> {
        val questionAttempts = mutableListOf<QuestionAttempt>()
        for (a in fromAttempts){
            questionAttempts.add(toRemoteQuestionAttempt(a))
        }
        return questionAttempts
    }

    fun toRemoteQuestionAttempt(fromAttempt: com.talveren.app.domain.entities.user.QuestionAttempt): QuestionAttempt {
        return QuestionAttempt(
            questionId = fromAttempt.questionId,
            attemptedInMillis = fromAttempt.attemptedInMillis,
            timeStampInMillis = fromAttempt.timeStampInMillis,
            isCorrect = fromAttempt.isCorrect,
            addToPracticeQueue = fromAttempt.addToPracticeQueue,
            questionType = fromAttempt.questionType?.toString(),
            wasSkipped = fromAttempt.wasSkipped
        )
    }

    /**
     * Keeps length and order. Each item goes through toRemotePracticeItem.
     */
    fun toRemotePracticeItems(fromList: List<com.talveren.app.domain.entities.user.PracticeItem>): List<PracticeItem> {
        val toList = mutableListOf<PracticeItem>()
        for (practiceItem in fromList){
            toList.add(
                toRemotePracticeItem(practiceItem)
            )
        }
        return toList
    }

    fun toRemotePracticeItem(fromItem: com.talveren.app.domain.entities.user.PracticeItem): PracticeItem {
        return PracticeItem(
            id= fromItem.id,
            practiceStrength = fromItem.practiceStrength,
            counter = fromItem.counter,
            counterUpdatedOn= fromItem.counterUpdatedOn,
            itemType= fromItem.practiceItemType.name
        )
    }

    /**
     * The type code is written with toString. Content and options must be non-null lists. examples
     * is always null here, so examples present on the domain question are not sent. Dialogues,
     * items and feedback are converted only when present.
     */
    fun toRemoteQuestion(fromQuestion: com.talveren.app.domain.entities.course.Question): Question {
        val q = Question(
            typeCode = fromQuestion.typeCode.toString(),
            instruction = fromQuestion.instruction,
            tags = fromQuestion.tags,
            id = fromQuestion.id,
            content = toRemoteQuestionContents(fromQuestion.content),
            difficulty = fromQuestion.difficulty,
            options = toRemoteQuestionOptions(fromQuestion.options),
            dialogues = fromQuestion.dialogues?.let { toRemoteDialogues(it) },
            feedback = fromQuestion.feedback?.let { toRemoteFeedback(it) },
            examples = null,
            items = fromQuestion.items?.let { toRemoteDialogues(it) }
        )
        return q
    }

    fun toRemoteFeedback(feedback: com.talveren.app.domain.entities.course.Feedback): Feedback {
        val f = Feedback(feedback.correct, feedback.incorrect)
        return f
    }

    /**
     * Keeps length and order. Each dialogue goes through toRemoteDialogue.
     */
    fun toRemoteDialogues(fromList: List<com.talveren.app.domain.entities.course.Dialogue>): List<Dialogue> {
        val toList = mutableListOf<Dialogue>()
        for (dialog in fromList){
            toList.add(toRemoteDialogue(dialog))
        }
        return toList
    }

    fun toRemoteDialogue(dialog: com.talveren.app.domain.entities.course.Dialogue): Dialogue {
        val d = Dialogue(
            id = dialog.id,
            audio = dialog.audio,
            textSource = dialog.textSource,
            textTarget = dialog.textTarget,
            speakerName = dialog.speakerName,
            speakerGender = dialog.speakerGender,
            speakerImage = dialog.speakerImage,
            chatBubbleColor = dialog.chatBubbleColor
        )
        return d
    }

    /**
     * Keeps length and order. Each option goes through toRemoteQuestionOption.
     */
    fun toRemoteQuestionOptions(fromOptions: List<com.talveren.app.domain.entities.course.QuestionOption>): List<QuestionOption> {
        val toOptions = mutableListOf<QuestionOption>()
        for (option in fromOptions){
            toOptions.add(toRemoteQuestionOption(option))
        }
        return toOptions
    }

    fun toRemoteQuestionOption(fromOption: com.talveren.app.domain.entities.course.QuestionOption): QuestionOption {
        val o = QuestionOption(
            optionId = fromOption.optionId,
            audio = fromOption.audio,
            image = fromOption.image,
            text = fromOption.text,
            order = fromOption.order,
            feedback = fromOption.feedback
        )
        return o
    }

    /**
     * Keeps length and order. Each item goes through toRemoteQuestionContent.
     */
    fun toRemoteQuestionContents(fromQuestionContent: List<com.talveren.app.domain.entities.course.QuestionContent>): List<QuestionContent> {
        val toContents = mutableListOf<QuestionContent>()
        for (content in fromQuestionContent){
            toContents.add(toRemoteQuestionContent(content))
        }
        return toContents
    }

    /**
     * Builds the remote content from the domain fields listed here, with no trimming or defaults.
     */
    fun toRemoteQuestionContent(fromQuestionContent: com.talveren.app.domain.entities.course.QuestionContent): QuestionContent {
        val qc = QuestionContent(
            correctOptions = fromQuestionContent.correctOptions,
            image = fromQuestionContent.image,
            text = fromQuestionContent.text,
            audio = fromQuestionContent.audio,
            video = fromQuestionContent.video,
            speakerName = fromQuestionContent.speakerName,
            speakerGender = fromQuestionContent.speakerGender,
            sourceText = fromQuestionContent.sourceText,
            targetText = fromQuestionContent.targetText,
            targetLanguage = fromQuestionContent.targetLanguage,
            sourceLanguage = fromQuestionContent.sourceLanguage,
            textTargetScript = fromQuestionContent.textTargetScript,
            videoThumbnail = fromQuestionContent.videoThumbnail
        )
        return qc
    }

    fun toRemoteDailyCoins(fromItem: com.talveren.app.domain.entities.user.DailyCoins): DailyCoins{
        val dailyCoins = DailyCoins(
            timeStamp = fromItem.timeStamp,
            coins = fromItem.coins
        )
        return dailyCoins
    }

    /**
     * A null state gives null. A non-null state always gives a CourseState, so
     * toRemoteCourseStates never drops an entry.
     */
    fun toRemoteCourseState(fromState: com.talveren.app.domain.entities.user.CourseState?): CourseState? {
        if (fromState == null) {
            return null
        }
        return CourseState(
            courseId = fromState.courseId,
            courseName = fromState.courseName,
            targetLanguage = fromState.targetLanguage,
            sourceLanguage = fromState.sourceLanguage
        )
    }

    /**
     * The name is trimmed again on the way out. The current course state goes through
     * toRemoteCourseState, a null pending video call stays null, and a null isCurrentCourseCustom
     * is sent as false.
     */
    fun toRemoteUserData(fromUser: User): UserData {
        return  UserData(
            id = fromUser.id,
            accountKitId = fromUser.accountKitId,
            facebookId = fromUser.facebookId,
            googleId = fromUser.googleId,
            name = fromUser.name?.trim(),
            fCMtoken = fromUser.fcmToken,
            email = fromUser.email,
            phone = fromUser.phone,
            imageUrl = fromUser.imageUrl,
            attendance = fromUser.attendance,
            attendanceLastUpdatedOn = fromUser.attendanceLastUpdatedOn,
            city = fromUser.city,
            state = fromUser.state,
            country = fromUser.country,
            gender = fromUser.gender,
            deviceId = fromUser.deviceId,
            social = fromUser.social,
            currentCourseId = fromUser.currentCourseId,
            facebookFriends = fromUser.facebookFriends,
            courseStates = fromUser.courseStates?.let { toRemoteCourseStates(it) },
            coins = fromUser.coins,
            isAdFree = fromUser.isAdFree,
            isFirstTimeUser = fromUser.isFirstTimeUser,
            hasRated = fromUser.hasRated,
            finishedDtForCourses = fromUser.finishedDtForCourses,
            courseFinishedForCourses = fromUser.courseFinishedForCourses,
            hasSessionToRedeem = fromUser.hasSessionToRedeem,
            contactDetails = fromUser.contactDetails,
            facebookToken = fromUser.facebookToken,
            googleToken = fromUser.googleToken,
            age = fromUser.age,
            location = fromUser.location,
            skipPersonalDetails = fromUser.skipPersonalDetails,
            persona = fromUser.persona,
            languagePreference = fromUser.languagePreference,
            reading = fromUser.reading,
            pdIntent = fromUser.pdIntent,
            agreedToCommunityPolicy = fromUser.agreedToCommunityPolicy,
            profession = fromUser.profession,
            isTeacher = fromUser.isTeacher,
            dailyCoins = fromUser.dailyCoins?.let { toRemoteDailyCoins(it) },
            isBlocked = fromUser.isBlocked,
            currentCourseState = toRemoteCourseState(fromUser.currentCourseState),
            userCommunityLanguage = fromUser.userCommunityLanguage,
            isLiveTeacher = fromUser.isLiveTeacher,
            claimedFreeVideoCall = fromUser.claimedFreeVideoCall,
            hasPendingVideoCall = fromUser.hasPendingVideoCall,
            videoCallData = toRemoteVideoCallData(fromUser.pendingVideoCallData),
            phoneVerified = fromUser.phoneVerified,
            isCurrentCourseCustom = fromUser.isCurrentCourseCustom ?: false,
            nameRequired = fromUser.nameRequired,
            isUserTurn = fromUser.isUserTurn,
            seen = fromUser.seen,
            seenAt = fromUser.seenAt,
            isNotCustomCourse = fromUser.isNotCustomCourse
        )
    }

    /**
     * The null check on each result never drops anything for non-null input, so the output has the
     * same length as the input.
     */
    fun toRemoteCourseStates(courseStates: List<com.talveren.app.domain.entities.user.CourseState>): List<CourseState> {
        val toStates = mutableListOf<CourseState>()
        for (state in courseStates){
            val remoteState = toRemoteCourseState(state)
            remoteState?.let {
                toStates.add(it)
            }
        }
        return toStates
    }

    /**
     * The session type is always written with toString. A null module type stays null.
     */
    fun toRemoteCourseActivity(fromCourseActivity: CourseActivity): com.talveren.app.data.remote.responses.CourseActivity {
        return com.talveren.app.data.remote.responses.CourseActivity(
            sessionType = fromCourseActivity.sessionType.toString(),
            moduleType = fromCourseActivity.moduleType?.toString(),
            name = fromCourseActivity.name,
            id = fromCourseActivity.id,
            timeStamp = fromCourseActivity.timeStamp
        )
    }

    /**
     * Keeps length and order. One activity with an unknown type makes the whole list throw.
     */
    fun toDomainCourseActivities(fromList: List<com.talveren.app.data.remote.responses.CourseActivity>): List<CourseActivity> {
        val activities = mutableListOf<CourseActivity>()
        for (activity in fromList) {
            activities.add(toDomainCourseActivity(activity))
        }
        return activities
    }

    /**
     * A null sessionType becomes NONE, but an unmatched name throws from valueOf. The module type
     * is null when absent and strict when present.
     */
    fun toDomainCourseActivity(fromCourseActivity: com.talveren.app.data.remote.responses.CourseActivity): CourseActivity {
        return CourseActivity(
            sessionType = fromCourseActivity.sessionType?.let { QuizSessionType.valueOf(it) } ?: QuizSessionType.NONE,
            moduleType = fromCourseActivity.moduleType?.let { ModuleType.valueOf(it) },
            id = fromCourseActivity.id,
            timeStamp = fromCourseActivity.timeStamp,
            name = fromCourseActivity.name
        )
    }

    fun toDomainDailyCoins(fromItem: DailyCoins): com.talveren.app.domain.entities.user.DailyCoins {
        val dailyCoins = com.talveren.app.domain.entities.user.DailyCoins(
            timeStamp = fromItem.timeStamp,
            coins = fromItem.coins
        )
        return dailyCoins
    }

    /**
     * Keeps length and order. An unknown course type in any entry makes the whole call throw.
     */
    fun toDomainCourses(fromCourses: List<com.talveren.app.data.remote.responses.Course>): List<Course> {
        val courses = mutableListOf<Course>()
        for (course in fromCourses) {
            courses.add(toCourseEntity(course))
        }
        return courses
    }

    fun toCourseEntity(fromCourse: com.talveren.app.data.remote.responses.Course): Course {
        return Course(
            type = CourseType.valueOf(fromCourse.courseType),
            categories = fromCourse.categories,
            shopItem = fromCourse.shopItem?.let { toDomainShopItem(it) },
            id = fromCourse.id,
            name = fromCourse.name,
            sourceLanguage = fromCourse.sourceLanguage,
            targetLanguage = fromCourse.targetLanguage,
            displayText = fromCourse.displayText,
            sourceTitle = fromCourse.sourceTitle,
            targetTitle = fromCourse.targetTitle,
            image = fromCourse.image,
            modules = fromCourse.modules?.let { toDomainModules(it) },
            allCourseIds = fromCourse.allCourseIds?.let { toCourseIdList(it) },
            progress = fromCourse.progress
        )
    }

    /**
     * Returns a new mutable copy in the same order; a null input gives an empty list.
     */
    fun toCourseIdList(courseIdList: List<String>?): MutableList<String> {
        val items = mutableListOf<String>()
       courseIdList?.let {
           for (i in it) {
               items.add(i)
           }
       }
        return items
    }

    /**
     * Copies each language through normalizeLanguage, which returns it unchanged, so the result is
     * a mutable copy; a null input gives an empty list.
     */
    fun toLanguageList(language: List<String>?): MutableList<String> {
        val languages = mutableListOf<String>()
        language?.let {
            for (lang in it){
                languages.add(normalizeLanguage(lang))
            }
        }
        return languages
    }

    /**
     * Returns its argument as is.
     */
    fun normalizeLanguage(language: String): String {
        return language
    }

    /**
     * The Int duration is widened to Long without loss. The remote result built here carries no
     * multiplier, and the session type is sent as the enum's text.
     */
    fun toRemoteQuizResult(fromQuizData: com.talveren.app.domain.entities.quiz.QuizResult): QuizResult {
        return QuizResult(
            coinsAwarded = fromQuizData.coinsAwarded,
            correctAttempts = fromQuizData.correctAttempts,
            totalQuestions = fromQuizData.totalQuestions,
            quizSessionType = fromQuizData.quizSessionType.toString(),
            totalDurationInMillis = fromQuizData.totalDurationInMillis.toLong(),
            isSuccess = fromQuizData.isSuccess
        )
    }

    /**
     * The user and booking parts go through their own request mappers; the ids are copied
     * unchanged.
     */
    fun toRemoteBooking(fromBooking: BookingRequest): Booking {
        return Booking(
            userId = fromBooking.userId,
            verifiedUserId = fromBooking.verifiedUserId,
            userData = toRemoteUserDataRequest(fromBooking.userData),
            bookingData = toRemoteBookingDataRequest(fromBooking.bookingData)
        )
    }

    /**
     * The domain phoneNumber is sent under the field phone.
     */
    fun toRemoteUserDataRequest(fromUserData: com.talveren.app.domain.entities.booking.UserDataRequest): UserDataRequest {
        return UserDataRequest(
            name = fromUserData.name,
            phone = fromUserData.phoneNumber
        )
    }

    /**
     * The payment method and status are written with toString. The Paytm details and the purchased
     * item are converted only when present.
     */
    fun toRemoteBookingDataRequest(fromBookingData: com.talveren.app.domain.entities.booking.BookingDataRequest): BookingDataRequest {
        return BookingDataRequest(
            price = fromBookingData.price,
            courseId = fromBookingData.courseId,
            date = fromBookingData.date,
            time = fromBookingData.time,
            sessionType = fromBookingData.sessionType,
            duration = fromBookingData.duration,
            paymentMethod = fromBookingData.paymentMethod.toString(),
            paymentStatus = fromBookingData.paymentStatus.toString(),
            paytmOrderId = fromBookingData.paytmOrderId,
            razorpayPaymentId = fromBookingData.razorpayPaymentId,
            paytmPaymentDetails = fromBookingData.paytmPaymentDetails?.let { toRemotePaytmDetails(it) },
            amount = fromBookingData.amount,
            purchasedItem = fromBookingData.purchasedItem?.let { toRemotePurchasedItem(it) },
            sessionTime = fromBookingData.sessionTime,
            paidAmount = fromBookingData.paidAmount
        )
    }

    fun toRemotePaytmDetails(fromItem: com.talveren.app.domain.entities.payment.PaytmDetails): PaytmDetails {
        return PaytmDetails(
            TXNID = fromItem.TXNID,
            BANKTXNID = fromItem.BANKTXNID,
            ORDERID = fromItem.ORDERID,
            TXNAMOUNT = fromItem.TXNAMOUNT,
            STATUS = fromItem.STATUS,
            TXNTYPE = fromItem.TXNTYPE,
            GATEWAYNAME = fromItem.GATEWAYNAME,
            RESPCODE = fromItem.RESPCODE,
            RESPMSG = fromItem.RESPMSG,
            BANKNAME = fromItem.BANKNAME,
            MID = fromItem.MID,
            PAYMENTMODE = fromItem.PAYMENTMODE,
            REFUNDAMT = fromItem.REFUNDAMT,
            TXNDATE = fromItem.TXNDATE
        )
    }

    /**
     * The booking date and time are copied, and purchaseData goes through toRemoteShopItem only
     * when present.
     */
    fun toRemotePurchasedItem(fromPurchasedItem: PurchasedItem): com.talveren.app.data.remote.responses.PurchasedItem {
        return com.talveren.app.data.remote.responses.PurchasedItem(
            bookingDate = fromPurchasedItem.bookingDate,
            bookingTime = fromPurchasedItem.bookingTime,
            purchaseData = fromPurchasedItem.purchaseData?.let { toRemoteShopItem(it) }
        )
    }

    /**
     * shopType is written with toString. A null domain shopType becomes the text "null", which
     * toShopItemType reads back as MISC. Availability is sent only when present.
     */
    fun toRemoteShopItem(fromShopItem: ShopItem): com.talveren.app.data.remote.responses.ShopItem {
        return com.talveren.app.data.remote.responses.ShopItem(
            name = fromShopItem.name,
            display_text = fromShopItem.displayText,
            image = fromShopItem.image,
            click_action = fromShopItem.clickAction,
            price = fromShopItem.price,
            amount = fromShopItem.amount,
            discount = fromShopItem.discount,
            currency = fromShopItem.currency,
            _id = fromShopItem.id,
            duration = fromShopItem.duration,
            coins = fromShopItem.coins,
            title = fromShopItem.title,
            itemText = fromShopItem.itemText,
            subtitle = fromShopItem.subtitle,
            description = fromShopItem.description,
            shopType = fromShopItem.shopType.toString(),
            availability = fromShopItem.availability?.let { toRemoteAvailability(it) }
        )
    }

    fun toRemoteAvailability(fromitems: com.talveren.app.domain.entities.shop.Availability): Availability {
        return Availability(
            startDate = fromitems.startDate,
            endDate = fromitems.endDate,
            startHour = fromitems.startHour,
            endHour = fromitems.endHour,
            hourFormat = fromitems.hourFormat,
            dateFormat = fromitems.dateFormat
        )
    }



    /**
     * The user and booking data go through their own mappers; the other fields, including v, are
     * copied unchanged.
     */
    fun toBookingDomain(fromBooking: BookingResponse): BookingDomain {
        return BookingDomain(
            type = fromBooking.type,
            isActive = fromBooking.isActive,
            id = fromBooking.id,
            userId = fromBooking.userId,
            userData = toDomainUserDataBooking(fromBooking.userData),
            bookingData = toDomainBookingData(fromBooking.bookingData),
            bookingId = fromBooking.bookingId,
            createdAt = fromBooking.createdAt,
            updatedAt = fromBooking.updatedAt,
            v = fromBooking.v
        )
    }

    /**
     * Only the name is trimmed; the email is copied as is.
     */
    fun toDomainUserDataBooking(fromUserData: com.talveren.app.data.remote.responses.UserDataBooking): UserDataBooking {
        return UserDataBooking(
            name = fromUserData.name?.trim(),
            email = fromUserData.email
        )
    }

    /**
     * The purchased item is mapped only when present, with the same shop item defaults used
     * elsewhere. The payment method stays as the raw text.
     */
    fun toDomainBookingData(fromBookingData: com.talveren.app.data.remote.responses.BookingData): BookingData {
        return BookingData(
            price = fromBookingData.price,
            amount = fromBookingData.amount,
            courseId = fromBookingData.courseId,
            date = fromBookingData.date,
            time = fromBookingData.time,
            sessionType = fromBookingData.sessionType,
            duration = fromBookingData.duration,
            sessionTime = fromBookingData.sessionTime,
            paidAmount = fromBookingData.paidAmount,
            purchasedItem = fromBookingData.purchasedItem?.let { toDomainPurchasedItem(it) },
            paymentMethod = fromBookingData.paymentMethod
        )
    }

    /**
     * Copies four fields, with no defaults or lookups.
     */
    fun toCancelBookingEntity(fromCancelBooking: CancelBookingResponse): CancelBookingEntitity {
        return CancelBookingEntitity(
            type = fromCancelBooking.type,
            id = fromCancelBooking.id,
            isActive = fromCancelBooking.isActive,
            bookingId = fromCancelBooking.bookingId
        )
    }

    /**
     * Uses positional arguments: total, limit, page, pages, then the items. A null docs list stays
     * null, although toChatStates would accept null.
     */
    fun toChatItemEntity(fromChat: GetChatItemResponse): ChatItemEntity {
        return ChatItemEntity(
            fromChat.total,
            fromChat.limit,
            fromChat.page,
            fromChat.pages,
            fromChat.docs?.let { toChatStates(it) }
        )
    }

    fun toChatState(fromItem: ChatItem): ChatItem2 {
        return ChatItem2(
            userId = fromItem.userId,
            courseId = fromItem.courseId,
            sender = fromItem.sender,
            text = fromItem.text,
            textMtf = fromItem.textMtf,
            isQuestion = fromItem.isQuestion,
            question = fromItem.question?.let{ toDomainQuestion(it) },
            questionType = fromItem.questionType,
            questionContent = fromItem.questionContent?.let{ toChatContentEntity(it) },
            sessionResult = fromItem.sessionResult?.let { toDomainQuizResult(it) },
            timeStamp = fromItem.timeStamp ?: 0L,
            attemptedQuestionOptions = fromItem.attemptOption?.map {toDomainQuestionOption(it)} ?: listOf()
        )
    }

    /**
     * Takes an ArrayList, keeps order, and converts each item through toRemoteChatItem.
     */
    fun toRemoteChatItems(fromStates: ArrayList<ChatItem2>): List<ChatItem> {
        val toList = mutableListOf<ChatItem>()
        for (state in fromStates) {
            toList.add(toRemoteChatItem(state))
        }
        return toList
    }

    /**
     * sender must be non-null, or the !! throws NullPointerException. Null text is sent as an
     * empty string. The arguments are positional and must follow the remote ChatItem constructor
     * order.
     */
    fun toRemoteChatItem(fromItem: ChatItem2): ChatItem {
        return ChatItem(
            fromItem.userId,
            fromItem.courseId,
            fromItem.sender!!,
            fromItem.text ?: "",
            fromItem.textMtf,
            fromItem.isQuestion,
            fromItem.question?.let { toRemoteQuestion(it) },
            fromItem.questionType,
            fromItem.questionContent?.let { toRemoteChatContent(it) },
            fromItem.sessionResult?.let { toRemoteQuizResult(it) },
            fromItem.timeStamp,
            fromItem.attemptedQuestionOptions?.map { toRemoteQuestionOption(it) } ?: emptyList()
        )
    }

    /**
     * totalDurationInMillis is narrowed from Long to Int with toInt, which keeps only the low 32
     * bits. Up to 2,147,483,647 ms (about 24.8 days) converts exactly; larger values wrap. A null
     * duration gives 0 and a missing multiplier gives 1.
     * quizSessionType must name a QuizSessionType constant, or valueOf throws.
     */
    fun toDomainQuizResult(fromQuizData: QuizResult): com.talveren.app.domain.entities.quiz.QuizResult {

        // A result read back through toRemoteQuizResult widens the already narrowed Int, so a
        // duration that wrapped on the way in is sent back wrapped.
        return com.talveren.app.domain.entities.quiz.QuizResult(
            coinsAwarded = fromQuizData.coinsAwarded,
            correctAttempts = fromQuizData.correctAttempts,
            totalQuestions = fromQuizData.totalQuestions,
            quizSessionType = QuizSessionType.valueOf(fromQuizData.quizSessionType),
            isSuccess = fromQuizData.isSuccess,
            totalDurationInMillis = fromQuizData.totalDurationInMillis?.toInt() ?: 0,
            multiplier = fromQuizData.multiplier ?: 1
        )
    }

    /**
     * Copies five media and answer fields into the chat Content.
     */
    fun toChatContentEntity(fromChatContent: Content): Content2 {
        return Content2(
            image = fromChatContent.image,
            text = fromChatContent.text,
            audio = fromChatContent.audio,
            video = fromChatContent.video,
            correctOptions = fromChatContent.correctOptions
        )
    }

    /**
     * The positional order is image, text, audio, video, correctOptions, which must match the
     * remote Content constructor.
     */
    fun toRemoteChatContent(fromChatContent: Content2): Content {
        return Content(
            fromChatContent.image,
            fromChatContent.text,
            fromChatContent.audio,
            fromChatContent.video,
            fromChatContent.correctOptions
        )
    }

    /**
     * Positional paging fields, then the notifications. A null docs list stays null here.
     */
    fun toNotificationItemEntity(fromNotification: GetNotificationsResponse): NotificationItemEntity {
        return NotificationItemEntity(
            fromNotification.total,
            fromNotification.limit,
            fromNotification.page,
            fromNotification.pages,
            fromNotification.docs?.let { toNotificationUsers(it) }
        )
    }

    /**
     * The enums are written with toString. A null paymentMethod, paymentStatus or coins status
     * becomes the text "null"; read back through toTransactionItem, a method of "null" becomes
     * PAYTM and a status of "null" becomes PENDING.
     */
    fun toPostPayment(fromTransactionItem: TransactionItem): PostPayment {
        return PostPayment(
            id = fromTransactionItem.id,
            userId = fromTransactionItem.userId,
            courseId = fromTransactionItem.courseId,
            paymentMethod = fromTransactionItem.paymentMethod.toString(),
            paymentStatus = fromTransactionItem.paymentStatus.toString(),
            paytmOrderId = fromTransactionItem.paytmOrderId,
            razorpayPaymentId = fromTransactionItem.razorpayPaymentId,
            paytmPaymentDetails = fromTransactionItem.paytmPaymentDetails?.let { toRemotePaytmDetails(it) },
            amount = fromTransactionItem.amount,
            isFree = fromTransactionItem.isFree,
            purchasedItem = fromTransactionItem.purchasedItem?.let { toRemotePurchasedItem(it) },
            timestamp = fromTransactionItem.timestamp,
            coinsTransactionStatus = fromTransactionItem.coinsTransactionStatus.toString(),
            coinsAmount = fromTransactionItem.coinsAmount
        )
    }

    /**
     * The payment method and status go through the lenient private mappers, which never throw. The
     * timestamp defaults to 0L, and the coins status goes through toCoinsTransactionStatus.
     */
    fun toTransactionItem(fromPostPayment: PostPayment): TransactionItem {
        return TransactionItem(
            id = fromPostPayment.id,
            userId = fromPostPayment.userId,
            courseId = fromPostPayment.courseId,
            paymentMethod = toPaymentMethod(fromPostPayment.paymentMethod),
            paymentStatus = toPaymentStatus(fromPostPayment.paymentStatus),
            paytmOrderId = fromPostPayment.paytmOrderId,
            razorpayPaymentId = fromPostPayment.razorpayPaymentId,
            paytmPaymentDetails = fromPostPayment.paytmPaymentDetails?.let { toDomainPaytmDetails(it) },
            amount = fromPostPayment.amount,
            isFree = fromPostPayment.isFree,
            purchasedItem = fromPostPayment.purchasedItem?.let { toDomainTransactionPurchase(it) },
            timestamp = fromPostPayment.timestamp ?: 0L,
            coinsTransactionStatus = fromPostPayment.coinsTransactionStatus?.let { toCoinsTransactionStatus(it) },
            coinsAmount = fromPostPayment.coinsAmount
        )
    }

    /**
     * The domain id is sent as userId, the reverse of toNotificationUser.
     */
    fun toNotificationItem(fromItem: NotificationUser): NotificationItem {
        return NotificationItem(
            deepLink = fromItem.deepLink,
            userId = fromItem.id,
            courseId = fromItem.courseId,
            category = fromItem.category,
            messageBody = fromItem.messageBody,
            imageUrl = fromItem.imageUrl,
            title = fromItem.title,
            timeStamp = fromItem.timeStamp
        )
    }

    /**
     * Positional: user id, file URL, then translations.
     */
    fun toSpeechRecognitionEntity(fromSpeechRecognitionResponse: SpeechRecognitionResponse): SpeechRecognitionResponseEntity {
        return SpeechRecognitionResponseEntity(
            fromSpeechRecognitionResponse.userId,
            fromSpeechRecognitionResponse.fileUrl,
            fromSpeechRecognitionResponse.translations
        )
    }

    /**
     * The intent name is always wrapped, even when absent, and the output contexts always form a
     * list, possibly empty.
     */
    fun toRhythmChatEntity(fromChat: GetRhythmChat): RhythmChatEntity {
        return RhythmChatEntity(
            fulfillmentText = fromChat.fulfillmentText,
            queryText = fromChat.queryText,
            getIntentName = toIntentNameEntity(fromChat.getIntentName),
            outputContexts = toOutputContextEntities(fromChat.outputContexts)
        )
    }

    /**
     * Copies each dictionary field one for one; toRemoteWordDefinition performs the reverse copy.
     */
    fun toDomainWordDefinition(fromItem: WordDefinition): com.talveren.app.domain.entities.dictionary.WordDefinition {
       return com.talveren.app.domain.entities.dictionary.WordDefinition(
           id = fromItem.id,
           word = fromItem.word,
           language = fromItem.language,
           translation = fromItem.translation,
           pronunciation = fromItem.pronunciation,
           partOfSpeech = fromItem.partOfSpeech,
           definition = fromItem.definition,
           synonyms = fromItem.synonyms,
           antonyms = fromItem.antonyms,
           image = fromItem.image,
           example = fromItem.example,
           description = fromItem.description,
           titles = fromItem.titles,
           source = fromItem.source
        )
    }

    fun toRemoteWordDefinition(item: com.talveren.app.domain.entities.dictionary.WordDefinition): WordDefinition {
        return WordDefinition(
            id = item.id,
            word = item.word,
            language = item.language,
            translation = item.translation,
            pronunciation = item.pronunciation,
            partOfSpeech = item.partOfSpeech,
            definition = item.definition,
            synonyms = item.synonyms,
            antonyms = item.antonyms,
            image = item.image,
            example = item.example,
            description = item.description,
            titles = item.titles,
            source = item.source
        )
    }

    fun toDomainWordDefinitions(list: List<WordDefinition>): List<com.talveren.app.domain.entities.dictionary.WordDefinition> {
        val toList = mutableListOf<com.talveren.app.domain.entities.dictionary.WordDefinition>()
        for (i in list) {
            toList.add(toDomainWordDefinition(i))
        }
        return toList
    }

    /**
     * Keeps length and order. Each item goes through toRemoteWordDefinition.
     */
    fun toRemoteWordDefinitions(list: List<com.talveren.app.domain.entities.dictionary.WordDefinition>):List<WordDefinition> {
        val toList = mutableListOf<WordDefinition>()
        for (i in list) {
            toList.add(toRemoteWordDefinition(i))
        }
        return toList
    }

    /**
     * A null input still gives an entity, whose intent name is null.
     */
    fun toIntentNameEntity(fromIntentName: GetIntentName?): IntentNameEntitiy {
        return IntentNameEntitiy(fromIntentName?.intentName)
    }

    /**
     * contextName must be non-null, or the !! throws. A name with no non-empty segment leaves an
     * empty array, and the index lookup then throws. For example, "a/b/greeting/" gives
     * "greeting". Parameters are cleaned through sanitizeParameters only when present.
     */
    fun toOutputContextEntity(fromOutputContext: GetOutputContext): OutputContextEntity {
        // The context name is a path; only its last non-empty segment is kept
        val name = fromOutputContext.contextName!!.split(Regex("/")).dropLastWhile { it.isEmpty() }.toTypedArray()
        return OutputContextEntity(
            contextName = name[name.size - 1],
            contextLifeSpanCount = fromOutputContext.contextLifeSpanCount,
            parameter = fromOutputContext.parameter?.let { sanitizeParameters(it) }
        )
    }

    /**
     * A null list gives an empty list. Each notification goes through toNotificationUser.
     */
    fun toNotificationUsers(fromList: List<NotificationItem>?): List<NotificationUser> {
        val toList = mutableListOf<NotificationUser>()
        fromList?.let {
            for (i in it) {
                toList.add(toNotificationUser(i))
            }
        }
        return toList
    }

    /**
     * Keeps length and order. Each item goes through toNotificationItem.
     */
    fun toNotificationItems(fromStates: List<NotificationUser>): List<NotificationItem> {
        val toStates = mutableListOf<NotificationItem>()
        for (state in fromStates) {
            toStates.add(toNotificationItem(state))
        }
        return toStates
    }

    /**
     * userId becomes the domain id, and a null timeStamp becomes 0.
     */
    fun toNotificationUser(fromItem: NotificationItem): NotificationUser {
        return NotificationUser(
            deepLink = fromItem.deepLink,
            id = fromItem.userId,
            courseId = fromItem.courseId,
            category = fromItem.category,
            messageBody = fromItem.messageBody,
            imageUrl = fromItem.imageUrl,
            title = fromItem.title,
            timeStamp = fromItem.timeStamp ?: 0
        )
    }

    /**
     * A null list gives an empty list. Each item goes through toChatState.
     */
    fun toChatStates(fromList: List<ChatItem>?): List<ChatItem2> {
        val toList = mutableListOf<ChatItem2>()
        fromList?.let {
            for (i in it){
                toList.add(toChatState(i))
            }
        }
        return toList
    }

    /**
     * Picks the first non-empty picture in the order facebook, google, uploaded. For example, with
     * facebook null, google empty and an uploaded URL, the uploaded URL is used. If all three are
     * null or empty, or profilePic is absent, the result is null.
     */
    fun toOldUser(fromUser: OldUserState) : OldUser {
        val userProfilePic = fromUser.profilePic?.let {
            val facebookPic = it.facebook
            val googlePic = it.google
            val uploadedPic = it.uploaded
            when {
                facebookPic != null && facebookPic.isNotEmpty() -> facebookPic
                googlePic != null && googlePic.isNotEmpty() -> googlePic
                uploadedPic != null && uploadedPic.isNotEmpty() -> uploadedPic
                else -> null
            }
        }
        // Inside with, the bare names refer to fromUser's properties. Only the name is trimmed.
        return with(fromUser) {
            OldUser(
                userId = userId,
                hasRated = hasRated,
                phoneNumber = phoneNumber,
                emailId = emailId,
                gender = gender,
                profilePic = userProfilePic,
                name = name?.trim(),
                facebookId = facebookId,
                googleId = googleId,
                currentCourseLangPairId = currentCourseLangPairId,
                isRedirectedForReview = isRedirectedForReview,
                isAdFree = isAdFree
            )
        }
    }

    /**
     * A null list gives an empty list. Each item goes through toLanguageItemEntity.
     */
    fun toLanguageItemEntities(fromItemList: List<LanguageItemResponse>?): List<LanguageItemEntity> {
        val entities = mutableListOf<LanguageItemEntity>()
        fromItemList?.let { list ->
            for(item in list){
                entities.add(toLanguageItemEntity(item))
            }
        }
        return entities
    }


   /**
    * The arguments are positional. Source languages are copied through toLanguageList only when
    * present, so null stays null.
    */
   fun toLanguageItemEntity(fromItem: LanguageItemResponse): LanguageItemEntity{
        return LanguageItemEntity(
             fromItem.id,
            fromItem.targetLanguage,
             fromItem.sourceLanguage?.let { toLanguageList(it) }
        )
    }

    /**
     * The calendar is mapped only when present; the date parts and coins are copied unchanged.
     */
    fun toGetRewardEntity(fromRewards: GetRewardResponse): GetRewardEntity {
        return GetRewardEntity(
            year = fromRewards.year,
            month = fromRewards.month,
            date = fromRewards.date,
            coins = fromRewards.coins,
            calendar = fromRewards.calendar?.let {  toCalenderItemsEntities(it) }
        )
    }

    /**
     * A null list gives an empty list. Each day goes through toCalenderItemsEntity.
     */
    fun toCalenderItemsEntities(fromCalenderItems: List<CalenderItems>?): List<CalenderItemsEntity> {
        val entities = mutableListOf<CalenderItemsEntity>()
        fromCalenderItems?.let {calenderItems ->
            for (calenderItem in calenderItems){
                entities.add(toCalenderItemsEntity(calenderItem))
            }
        }
        return entities
    }

    /**
     * The rewards are mapped only when present, and a null rewards list stays null.
     */
    fun toCalenderItemsEntity(calenderItem: CalenderItems): CalenderItemsEntity {
        return CalenderItemsEntity(
            day = calenderItem.day,
            isClaimed = calenderItem.isClaimed,
            isCurrent = calenderItem.isCurrent,
            isBonus = calenderItem.isBonus,
            rewards = calenderItem.rewards?.let { toRewardTypeEntities(it) }
        )
    }

    /**
     * Copies the four fields unchanged. toRemoteRewardType reverses this, except for zeros.
     */
    fun toRewardTypeEntity(rewardItem: RewardType): RewardTypeEntity {
        return RewardTypeEntity(
            type = rewardItem.type,
            coins = rewardItem.coins,
            multiplier = rewardItem.multiplier,
            value = rewardItem.value
        )
    }

    /**
     * A zero coins, multiplier or value is sent as null. For example, coins 0 with multiplier 2
     * sends coins null and multiplier 2.
     */
    fun toRemoteRewardType(rewardItem: RewardTypeEntity): RewardType {
        return RewardType(
            type = rewardItem.type,
            coins = rewardItem.coins.takeUnless { it == 0 },
            multiplier = rewardItem.multiplier.takeUnless { it == 0 },
            value = rewardItem.value.takeUnless { it == 0 }
        )
    }

    /**
     * A null list gives an empty list. Each reward goes through toRewardTypeEntity.
     */
    fun toRewardTypeEntities(fromRewardItems: List<RewardType>?): List<RewardTypeEntity> {
        val entities = mutableListOf<RewardTypeEntity>()
        fromRewardItems?.let {
            for (rewardItem in it){
                entities.add(toRewardTypeEntity(rewardItem))
            }
        }
        return entities
    }

    /**
     * A null list gives an empty list; each zero field becomes null through toRemoteRewardType.
     */
    fun toRemoteRewardTypes(fromRewardItems: List<RewardTypeEntity>?): List<RewardType> {
        val entities = mutableListOf<RewardType>()
        fromRewardItems?.let {
            for (rewardItem in it){
                entities.add(toRemoteRewardType(rewardItem))
            }
        }
        return entities
    }

    /**
     * Copies the five fields unchanged.
     */
    fun toRewardItemEntity(rewardItem: RewardItemResponse): RewardItemResponseEntity {
        return RewardItemResponseEntity(
            type = rewardItem.type,
            multiplier = rewardItem.multiplier,
            validTill = rewardItem.validTill,
            coins = rewardItem.coins,
            value = rewardItem.value
        )
    }

    /**
     * A null list gives an empty list. Each reward goes through toRewardItemEntity.
     */
    fun toRewardItemEntities(fromRewardItems: List<RewardItemResponse>?): List<RewardItemResponseEntity> {
        val entities = mutableListOf<RewardItemResponseEntity>()
        fromRewardItems?.let {
            for (rewardItem in it){
                entities.add(toRewardItemEntity(rewardItem))
            }
        }
        return entities
    }

    /**
     * The rewards go through toRemoteRewardTypes, so zeros become nulls in the request; a null
     * rewards list stays null.
     */
    fun toClaimRewardRequest(fromClaimReward: ClaimRewardRequestEntity): ClaimRewardRequest {
        return ClaimRewardRequest(
            userId =  fromClaimReward.userId,
            year = fromClaimReward.year,
            month = fromClaimReward.month,
            date =fromClaimReward.date,
            isBonus = fromClaimReward.isBonus,
            rewards = fromClaimReward.rewards?.let { toRemoteRewardTypes(it)}
        )
    }

    /**
     * The rewards are mapped only when present. The streak and date parts are copied unchanged.
     */
    fun toClaimRewardResponseEntity(fromclaimResponse: ClaimRewardResponse): ClaimRewardResponseEntity {
        return ClaimRewardResponseEntity(
            id = fromclaimResponse.id,
            userId = fromclaimResponse.userId,
            streak = fromclaimResponse.streak,
            date = fromclaimResponse.date,
            month = fromclaimResponse.month,
            year = fromclaimResponse.year,
            timestamp = fromclaimResponse.timestamp,
            rewards = fromclaimResponse.rewards?.let { toRewardItemEntities(it) },
            isBonus = fromclaimResponse.isBonus
        )
    }

    /**
     * A null list gives an empty list. Each entry goes through toTransactionEntity, so one unknown
     * payment name aborts the whole list.
     */
    fun toTransactionEntities(fromList: List<Docs>?): List<TransactionEntity> {
        val toList = mutableListOf<TransactionEntity>()
        fromList?.let {
            for (i in it){
                toList.add(toTransactionEntity(i))
            }
        }
        return toList
    }

    /**
     * The payment method and status use the strict valueOf and throw on an unmatched name, unlike
     * the lenient mapping in toTransactionItem. A null method or status stays null, and the
     * timestamp defaults to 0.
     */
    fun toTransactionEntity(fromList: Docs): TransactionEntity {
        return TransactionEntity(
            id  = fromList.id,
            userId  = fromList.userId,
            courseId  = fromList.courseId,
            paymentMethod  = fromList.paymentMethod?.let { PaymentMethod.valueOf(it) },
            paymentStatus  = fromList.paymentStatus?.let { PaymentStatus.valueOf(it) },
            paytmOrderId  = fromList.paytmOrderId,
            razorpayPaymentId  = fromList.razorpayPaymentId,
            paytmPaymentDetails  = fromList.paytmPaymentDetails?.let { toDomainPaytmDetails(it) },
            amount  = fromList.amount,
            purchasedItem = fromList.purchasedItem?.let { toDomainTransactionPurchase(it) },
            timestamp  = fromList.timestamp ?: 0,
            coinsTransactionStatus = fromList.coinsTransactionStatus?.let { toCoinsTransactionStatus(it) },
            coinsAmount = fromList.coinsAmount
        )
    }

    /**
     * Returns UNKNOWN for null or an unmatched name, so it never throws.
     */
    fun toCoinsTransactionStatus(typeName: String?): CoinsTransactionStatus {
        val transactionStatus: CoinsTransactionStatus
        if (typeName == null) {
            transactionStatus = CoinsTransactionStatus.UNKNOWN
        } else {
            transactionStatus = try {
                CoinsTransactionStatus.valueOf(typeName)
            } catch (ex: Exception) {
                CoinsTransactionStatus.UNKNOWN
            }
        }
        return transactionStatus
    }

    /**
     * The paging fields are copied. A null docs list stays null rather than empty.
     */
    fun toDomainTransactionResponse(fromTransaction: com.talveren.app.data.remote.responses.TransactionResponse): TransactionResponse {
        return TransactionResponse(
            total =fromTransaction.total,
            limit =fromTransaction.limit,
            page =fromTransaction.page,
            pages =fromTransaction.pages,
            docs =fromTransaction.docs?.let { toTransactionEntities(it)}
        )
    }

    fun toDomainTransactionPurchase(fromPurchasedItem: com.talveren.app.data.remote.responses.PurchasedItem): PurchasedItem{
        return PurchasedItem(
            bookingDate = fromPurchasedItem.bookingDate,
            bookingTime = fromPurchasedItem.bookingTime,
            purchaseData = fromPurchasedItem.purchaseData?.let { toDomainShopItem(it) }
        )
    }

    /**
     * The response's lastPage becomes totalPages. A null docs list gives null data, and null
     * classes are dropped.
     */
    fun toPagedVideoClasses(fromData: ClassesPage<com.talveren.app.data.remote.responses.Class>): PagedData<VideoClass> {
        return PagedData(
            total = fromData.total ,
            limit = fromData.limit ,
            page = fromData.page ,
            totalPages = fromData.lastPage,
            data = toDomainVideoClasses(fromData.docs)
        )
    }

    fun toDomainCall(fromItem: CallDetails): Call {
        val call = Call(
            callId = fromItem.id,
            durationMs = fromItem.durationMs ?: 0,
            sourceLanguage = fromItem.sourceLanguage,
            targetLanguage = fromItem.targetLanguage,
            callerSocket = fromItem.callerSocket,
            callerId = fromItem.callerId,
            status = fromItem.status,
            callers = toDomainCallers(fromList = fromItem.callers),

            initiatedOn = fromItem.initiatedOn,
            reasonToQuit = fromItem.reasonToEnd,
            finishedBy = fromItem.finishedBy,
            callType = fromItem.callType,

            callSlot = fromItem.callSlot,
            classesSessionId = fromItem.classesSessionId,
            classesCallId = fromItem.classesCallId
        )
        return call
    }

    /**
     * A null list gives null rather than an empty list. Each banner goes through
     * toBannerDetailsEntity.
     */
    fun toBannerDetailsEntities(fromOffers: List<GetBannerDetailsResponse>?):List<GetBannerDetailsEntity>?{
        if (fromOffers == null){
            return null
        }
        val offers = mutableListOf<GetBannerDetailsEntity>()
        for (offer in fromOffers){
            offers.add(toBannerDetailsEntity(offer))
        }
        return offers
    }

    /**
     * The response fields coin, is_active and countdown become coins, isActive and countDown;
     * nothing is defaulted.
     */
    fun toBannerDetailsEntity(fromOffer: GetBannerDetailsResponse): GetBannerDetailsEntity{
        return GetBannerDetailsEntity(
            id = fromOffer.id,
            image = fromOffer.image,
            deepLink = fromOffer.deepLink,
            order= fromOffer.order,
            summary = fromOffer.summary,
            coins= fromOffer.coin,
            isActive= fromOffer.is_active,
            validTill= fromOffer.validTill,
            countDown = fromOffer.countdown
        )
    }

    /**
     * Copies every oEmbed field one for one, with no defaults.
     */
    fun toOEmbedInfo(fromData: OEmbedResponse): OEmbedInfo {
        return OEmbedInfo(
            authorName = fromData.authorName,
            thumbnailUrl = fromData.thumbnailUrl,
            providerUrl = fromData.providerUrl,
            type = fromData.type,
            providerName = fromData.providerName,
            version = fromData.version,
            authorUrl = fromData.authorUrl,
            thumbnailWidth = fromData.thumbnailWidth,
            thumbnailHeight = fromData.thumbnailHeight,
            html = fromData.html,
            height = fromData.height,
            width = fromData.width,
            title = fromData.title
        )
    }

    /**
     * Copies every Paytm request field one for one.
     */
    fun toDomainPaytm(fromPaytm: com.talveren.app.data.remote.responses.Paytm): Paytm{
        return Paytm(
            MID = fromPaytm.MID,
            ORDER_ID = fromPaytm.ORDER_ID,
            CUST_ID = fromPaytm.CUST_ID,
            CHANNEL_ID = fromPaytm.CHANNEL_ID,
            TXN_AMOUNT = fromPaytm.TXN_AMOUNT,
            WEBSITE = fromPaytm.WEBSITE,
            CALLBACK_URL = fromPaytm.CALLBACK_URL,
            INDUSTRY_TYPE_ID = fromPaytm.INDUSTRY_TYPE_ID,
            EMAIL = fromPaytm.EMAIL,
            MOBILE_NO = fromPaytm.MOBILE_NO,
            CHECKSUMHASH = fromPaytm.CHECKSUMHASH
        )
    }

    /**
     * Copies every payment gateway field one for one, the reverse of toRemotePaytmDetails.
     */
    fun toDomainPaytmDetails(fromPaytmTransactionReverify: PaytmDetails): com.talveren.app.domain.entities.payment.PaytmDetails {
        return com.talveren.app.domain.entities.payment.PaytmDetails(
            TXNID = fromPaytmTransactionReverify.TXNID,
            BANKTXNID = fromPaytmTransactionReverify.BANKTXNID,
            ORDERID = fromPaytmTransactionReverify.ORDERID,
            TXNAMOUNT = fromPaytmTransactionReverify.TXNAMOUNT,
            STATUS = fromPaytmTransactionReverify.STATUS,
            TXNTYPE = fromPaytmTransactionReverify.TXNTYPE,
            GATEWAYNAME = fromPaytmTransactionReverify.GATEWAYNAME,
            RESPCODE = fromPaytmTransactionReverify.RESPCODE,
            RESPMSG = fromPaytmTransactionReverify.RESPMSG,
            BANKNAME = fromPaytmTransactionReverify.BANKNAME,
            MID = fromPaytmTransactionReverify.MID,
            PAYMENTMODE = fromPaytmTransactionReverify.PAYMENTMODE,
            REFUNDAMT = fromPaytmTransactionReverify.REFUNDAMT,
            TXNDATE = fromPaytmTransactionReverify.TXNDATE
        )
    }

    /**
     * Null stays null. Each exact upper-case name maps to its constant, and any other text, for
     * example "CARD" or "paytm", becomes PAYTM.
     */
    private fun toPaymentMethod(paymentMethod: String?): PaymentMethod?{
        return  if (paymentMethod == null) null else when (paymentMethod){
            "FREE" -> PaymentMethod.FREE
            "PAYTM" -> PaymentMethod.PAYTM
            "RAZORPAY" -> PaymentMethod.RAZORPAY
            "GOOGLEPAY" -> PaymentMethod.GOOGLEPAY
            "PHONEPE" -> PaymentMethod.PHONEPE
            else  -> PaymentMethod.PAYTM
        }
    }

    /**
     * Null stays null. Only "SUCCESS" and "FAILURE" match; any other text becomes PENDING.
     */
    private fun toPaymentStatus(paymentStatus: String?): PaymentStatus?{
        return if (paymentStatus == null ) null else when (paymentStatus){
            "SUCCESS" ->PaymentStatus.SUCCESS
            "FAILURE" ->PaymentStatus.FAILURE
            else -> PaymentStatus.PENDING
        }
    }

    /**
     * feature holds the text form of shouldForce.
     */
    fun toGetUpdateEntity(fromItem: GetUpdateResponse): GetUpdateEntity{
        return GetUpdateEntity(
            shouldUpdate = fromItem.shouldUpdate,
            shouldForce = fromItem.shouldForce,
            feature = fromItem.shouldForce.toString()
        )
    }

    /**
     * Positional: category, number, operator id, value, user id, coins, in the order the request
     * constructor expects.
     */
    fun toRemoteRedeemCoinsRequest(redeemCoins: RedeemCoinRequestEntity): RedeemCoinsRequest {
        return RedeemCoinsRequest(
            redeemCoins.category,
            redeemCoins.number,
            redeemCoins.operatorId,
            redeemCoins.value,
            redeemCoins.userId,
            redeemCoins.coins
        )
    }

    /**
     * deductedAmount and remainingBalance are converted with toInt, and null gives 0. The other
     * fields are passed positionally as they are.
     */
    fun toRedeemCoinResponseEntity(redeemCoin: RedeemCoinResponse): RedeemCoinResponseEntity {
        return RedeemCoinResponseEntity(
            redeemCoin.error,
            redeemCoin.order,
            redeemCoin.sid,
            redeemCoin.operator,
            redeemCoin.amount,
            redeemCoin.type,
            redeemCoin.rechargetype,
            redeemCoin.txnid,
            redeemCoin.status,
            redeemCoin.deductedAmount?.toInt() ?: 0,
            redeemCoin.remainingBalance?.toInt() ?: 0
        )
    }

    /**
     * A null list gives an empty list. Each operator goes through toRedeemOperatorEntity.
     */
    fun toRedeemOperatorEntities(fromRewardItems: List<RedeemOperatorResponse>?): List<RedeemOperatorEntity> {
        val entities = mutableListOf<RedeemOperatorEntity>()
        fromRewardItems?.let {
            for (rewardItem in it){
                entities.add(toRedeemOperatorEntity(rewardItem))
            }
        }
        return entities
    }

    /**
     * Items are mapped only when present; a null items list stays null.
     */
    fun toRedeemOperatorEntity(fromRedeemOperator: RedeemOperatorResponse): RedeemOperatorEntity{
        return RedeemOperatorEntity(
            id = fromRedeemOperator.id,
            category = fromRedeemOperator.category,
            items = fromRedeemOperator.items?.let { toOperatorItemEntities(it) }
        )
    }

   /**
    * A null list gives an empty list. Each item goes through toOperatorItemEntity.
    */
   fun toOperatorItemEntities(fromRewardItems: List<OperatorItemResponse>?): List<OperatorItemEntity> {
        val entities = mutableListOf<OperatorItemEntity>()
        fromRewardItems?.let {
            for (rewardItem in it){
                entities.add(toOperatorItemEntity(rewardItem))
            }
        }
        return entities
    }

    /**
     * The response's category list holds packages and is mapped through toOperatorPackageEntities;
     * null stays null.
     */
    fun toOperatorItemEntity(fromRedeemOperator: OperatorItemResponse): OperatorItemEntity{
        return OperatorItemEntity(
            name = fromRedeemOperator.name,
            image = fromRedeemOperator.image,
            operatorId = fromRedeemOperator.operatorId,
            category = fromRedeemOperator.category?.let { toOperatorPackageEntities(it)}
        )
    }

    /**
     * A null list gives an empty list. Each package goes through toOperatorPackageEntity.
     */
    fun toOperatorPackageEntities(fromPackageItems: List<OperatorPackageResponse>?): List<OperatorPackageEntity> {
        val entities = mutableListOf<OperatorPackageEntity>()
        fromPackageItems?.let {
            for (rewardItem in it){
                entities.add(toOperatorPackageEntity(rewardItem))
            }
        }
        return entities
    }

    /**
     * Copies the coins, value and currency unchanged.
     */
    fun toOperatorPackageEntity(rewardItem: OperatorPackageResponse): OperatorPackageEntity{
        return OperatorPackageEntity(
            coins = rewardItem.coins,
            value = rewardItem.value,
            currency = rewardItem.currency
        )
    }

    fun toDomainPosts(fromPage: com.talveren.app.data.remote.responses.PagedData<CommunityPostResponse>): PagedData<Post> =
        PagedData(fromPage.total, fromPage.limit, fromPage.page, fromPage.pages, fromPage.docs?.map(::toDomainPost))

    /**
     * The post type and subtype are found by name with firstOrNull, so an unknown or null name
     * gives UNDEFINED or DEFAULT and never throws. Missing image widths and heights become 0, and
     * totalCount is always null. The audio label is minutes, then seconds padded to two digits:
     * 125000 ms gives "2:05", and 3725000 ms gives "62:05", because hours are not split out.
     */
    fun toDomainPost(fromPost: CommunityPostResponse): Post = Post(
        postId = fromPost.postId,
        postText = fromPost.postText,
        postType = PostType.values().firstOrNull { it.name == fromPost.postType } ?: PostType.UNDEFINED,
        subType = PostSubType.values().firstOrNull { it.name == fromPost.postSubType } ?: PostSubType.DEFAULT,
        coins = fromPost.coins,
        timestamp = fromPost.timestamp,
        uploadedBy = fromPost.uploadedBy?.let { UploadCommunityDataEntity(it.userName, it.userId, it.imageUrl, it.isTeacher) },
        courseCommunityResponseData = fromPost.courseCommunityData?.let { CourseCommunityEntity(it.courseId, it.sourceLanguage, it.targetLanguage) },
        comments = fromPost.comments?.map {
            // Arguments are positional and must match the CommentsCommunityEntity constructor
            // order; a null comments list stays null.
            CommentsCommunityEntity(it.commentId, it.userId, it.userName, it.profilePicUrl, it.isTeacher, it.timestamp, it.commentText)
        },
        likes = fromPost.likes?.map { LikesCommunityEntity(it.userId, it.timestamp) },
        files = fromPost.files,
        thumbNailUrl = fromPost.thumbnailUrl,
        questionPostQuestionOptions = fromPost.optionCommunityList?.let(::toPostQuestionOptions),
        tags = fromPost.tags,
        dictionaryWord = fromPost.dictionaryWords?.map { DictionaryWord(it.word, it.language) },
        imageAttributes = fromPost.imageAttributes?.let { PostImageAttributes(it.width ?: 0, it.height ?: 0) },
        thumbnailAttributes = fromPost.thumbnailAttributes?.let { ThumbnailAttributes(it.width ?: 0, it.height ?: 0, it.type) },
        videoAttributes = fromPost.videoAttributes?.let { VideoAttributes(it.youtubeVideoId) },
        ads = fromPost.ads?.let { CommunityAds(it.unitId, it.translatable) },
        audioAttributes = fromPost.audioAttributes?.duration?.let { AudioAttributes(it, "%d:%02d".format(it / 60000, it / 1000 % 60)) },
        shareCoins = fromPost.shareCoins,
        totalCount = null
    )

    /**
     * The percentage is converted with toInt, which drops the fraction, so 66.7 becomes 66; a null
     * percentage stays null.
     */
    fun toPostQuestionOptions(fromList: List<OptionCommunityResponse>): List<PostQuestionOption> =
        fromList.map { PostQuestionOption(it.optionText, it.isCorrect, it.isSelected, it.count, it.percentage?.toInt()) }

    fun toRemoteOptions(fromList: List<PostQuestionOption>): List<OptionCommunityResponse> =
        fromList.map { OptionCommunityResponse(it.optionText, it.isCorrect, it.isSelected, it.count, it.percentage?.toDouble()) }
}
