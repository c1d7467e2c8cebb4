/*
 * Registers the injectors for the calls, classes and webinar screens with dagger.android. Listing
 * a subcomponent in the module makes it a child of AppComponent and makes its factory injectable.
 * Each @Binds @IntoMap @ClassKey method then files that factory in the shared injector map under
 * one class. When an object asks to be injected, the dispatching injector looks up its exact
 * runtime class in that map and uses the factory found there. A class with no entry cannot be
 * injected this way.
 */
package app.di

import com.talveren.app.presentation.classes.recordings.ClassRecordingActivity
import com.talveren.app.presentation.classes.sessions.SessionsActivity
import com.talveren.app.presentation.classes.teacher.TeacherAccountActivity
import com.talveren.app.presentation.instantvideo.caller.CallerProfileActivity
import com.talveren.app.presentation.instantvideo.incoming.IncomingCallActivity
import com.talveren.app.presentation.instantvideo.search.TeacherSearchingActivity
import com.talveren.app.presentation.instantvideo.telecom.VideoCallService
import com.talveren.app.presentation.instantvideo.videocall.CallSessionService
import com.talveren.app.presentation.instantvideo.videocall.VideoCallActivity
import com.talveren.app.presentation.session.SessionActivity
import com.talveren.app.presentation.sessions.UpcomingSessionActivity
import com.talveren.app.presentation.teachers.TeachersFragment
import com.talveren.app.presentation.webinar.WebinarService
import com.talveren.app.presentation.webinar.list.WebinarListActivity
import com.talveren.app.presentation.webinar.recording.WebinarRecordingActivity
import com.talveren.app.presentation.webinar.session.WebinarActivity
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import com.talveren.app.presentation.instantvideo.feedback.FeedbackActivity as CallFeedbackActivity
import com.talveren.app.presentation.webinar.feedback.FeedbackActivity as WebinarFeedbackActivity

/** The injectors of the calls, classes and webinars screens and services. */
@Module(
    subcomponents = [
        TeacherSearchingActivitySubcomponent::class, CallerProfileActivitySubcomponent::class, IncomingCallSubcomponent::class,
        VideoCallSubcomponent::class, FeedbackSubcomponent::class, VideoCallServiceSubcomponent::class,
        CallSessionServiceSubcomponent::class, TeachersSubcomponent::class, SessionActivitySubcomponent::class,
        WebinarListActivitySubcomponent::class, WebinarActivitySubcomponent::class, WebinarServiceSubcomponent::class,
        FeedbackActivitySubcomponent::class, WebinarRecordingActivitySubcomponent::class, SessionsActivitySubcomponent::class,
        ClassRecordingActivitySubcomponent::class, UpcomingSessionActivitySubcomponent::class,
        TeacherAccountSubcomponent::class,
    ]
)
abstract class CallsBindingModule {

    /**
     * Each of the eighteen listed subcomponents backs exactly one key in this module. A key bound
     * twice across the app's binding modules is a compile-time duplicate-key error.
     */
    @Binds @IntoMap @ClassKey(TeacherAccountActivity::class)
    abstract fun teacherAccount(factory: TeacherAccountSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * The bindings are independent of each other, and the order of the methods has no effect on
     * the map.
     */
    @Binds @IntoMap @ClassKey(TeacherSearchingActivity::class)
    abstract fun teacherSearching(factory: TeacherSearchingActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(CallerProfileActivity::class)
    abstract fun callerProfile(factory: CallerProfileActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * The factory type's name follows the subcomponent's own declaration. The binding only needs
     * it to be that subcomponent's AndroidInjector.Factory.
     */
    @Binds @IntoMap @ClassKey(IncomingCallActivity::class)
    abstract fun incomingCall(factory: IncomingCallSubcomponent.IncomingCallSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(VideoCallActivity::class)
    abstract fun videoCall(factory: VideoCallSubcomponent.VideoCallSubcomponentFactory): AndroidInjector.Factory<*>

    /**
     * The two FeedbackActivity classes are imported under aliases so both can be keys. The call
     * one uses FeedbackSubcomponent, and the webinar one, further down, uses
     * FeedbackActivitySubcomponent.
     */
    @Binds @IntoMap @ClassKey(CallFeedbackActivity::class)
    abstract fun callFeedback(factory: FeedbackSubcomponent.FeedbackSubcomponentFactory): AndroidInjector.Factory<*>

    /**
     * Keys need not be activities: any class handed to the dispatching injector can have an entry
     * in the same map.
     */
    @Binds @IntoMap @ClassKey(VideoCallService::class)
    abstract fun videoCallService(factory: VideoCallServiceSubcomponent.VideoCallServiceSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(CallSessionService::class)
    abstract fun callSessionService(factory: CallSessionServiceSubcomponent.CallSessionServiceSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(TeachersFragment::class)
    abstract fun teachers(factory: TeachersSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * SessionActivity here and SessionsActivity below are distinct keys with distinct
     * subcomponents.
     */
    @Binds @IntoMap @ClassKey(SessionActivity::class)
    abstract fun session(factory: SessionActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(WebinarListActivity::class)
    abstract fun webinarList(factory: WebinarListActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(WebinarActivity::class)
    abstract fun webinar(factory: WebinarActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(WebinarService::class)
    abstract fun webinarService(factory: WebinarServiceSubcomponent.WebinarServiceSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(WebinarFeedbackActivity::class)
    abstract fun webinarFeedback(factory: FeedbackActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(WebinarRecordingActivity::class)
    abstract fun webinarRecording(factory: WebinarRecordingActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(SessionsActivity::class)
    abstract fun sessions(factory: SessionsActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * ClassRecordingActivity and WebinarRecordingActivity are separate keys, each backed by its
     * own subcomponent.
     */
    @Binds @IntoMap @ClassKey(ClassRecordingActivity::class)
    abstract fun classRecording(factory: ClassRecordingActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(UpcomingSessionActivity::class)
    abstract fun upcomingSession(factory: UpcomingSessionActivitySubcomponent.Factory): AndroidInjector.Factory<*>
}
