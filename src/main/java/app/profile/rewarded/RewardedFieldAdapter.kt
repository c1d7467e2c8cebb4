/*
 * Shows a step-by-step list of rewarded profile fields in a RecyclerView and sends user edits out
 * as UpdateFieldEvent posts on the default EventBus. The adapter maps each RewardedField's type to
 * one of three row layouts and a matching holder. Each holder's bind switches the row between an
 * unfilled state (empty marker, input or action button) and a filled state (tick marker,
 * awarded-coins text, stored value). Listeners are attached once in each holder's init block and
 * read the holder's current field when they fire, so they always act on the item most recently
 * bound to that recycled row.
 */
package app.profile.rewarded

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.events.UpdateFieldEvent
import com.talveren.app.R.id as ViewIds
import com.github.vipulasri.timelineview.TimelineView
import com.talveren.app.R
import com.talveren.app.domain.entities.user.RewardedField
import com.talveren.app.domain.entities.user.RewardedFieldType
import com.talveren.app.presentation.common.inflateView
import com.talveren.app.presentation.common.loadPostImage
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.common.views.VectorCompatTextView
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.imageResource
import timber.log.Timber

/**
 * The adapter's only state is the items list; every holder reads the entry for its position on
 * each bind, and holders keep no data between binds except the last bound field.
 */
class RewardedFieldAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty so getItemCount returns 0 and nothing is bound until setItems is called.
     */
    private var items: List<RewardedField> = emptyList()

    /**
     * Keeps the given list as the new backing data, logs it at debug level through Timber, and
     * redraws every row with notifyDataSetChanged, so there is no per-item diffing or change
     * animation.
     */
    fun setItems(value: List<RewardedField>) {
        items = value

        Timber.d("List Data $items")
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    // 22: editable profile field, 23: profile picture, 24: linked social account
    override fun getItemViewType(position: Int): Int = when (items[position].type) {
        // This when is used as a value, so it must cover every RewardedFieldType; adding an enum
        // constant will not compile until it is given a view type here.
        RewardedFieldType.NAME,
        RewardedFieldType.EMAIL,
        RewardedFieldType.PROFESSION,
        RewardedFieldType.MOBILE_NUMBER,
        RewardedFieldType.AGE,
        RewardedFieldType.GENDER,
        RewardedFieldType.CITY -> 22
        RewardedFieldType.IMAGE -> 23
        RewardedFieldType.FACEBOOK,
        RewardedFieldType.GOOGLE -> 24
    }

    /**
     * Dispatches on the holder's runtime class rather than on the view type; a holder that matches
     * none of the four checks is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FieldViewHolder) {
            holder.bind(items[position])
        } else if (holder is ImageViewHolder) {
            holder.bind(items[position])
        } else if (holder is SocialViewHolder) {
            holder.bind(items[position])
        } else if (holder is TextViewHolder) {
            holder.bind(items[position])
        }
    }

    /**
     * The view type from getItemViewType chooses the layout; any unexpected value falls back to
     * the editable-field layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        22 -> FieldViewHolder(parent.inflateView(R.layout.item_profile_rewarded_field, false))
        23 -> ImageViewHolder(parent.inflateView(R.layout.item_profile_rewarded_image, false))
        24 -> SocialViewHolder(parent.inflateView(R.layout.item_profile_rewarded_social, false))
        else ->FieldViewHolder(parent.inflateView(R.layout.item_profile_rewarded_field, false))
    }

    /**
     * Serves seven field types with one layout by showing exactly one of three inputs per type: a
     * plain EditText, a gender Spinner or an AutoCompleteTextView.
     */
    inner class FieldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Assigned in bind; the click, editor-action and selection listeners read it, so any of
         * them firing before the first bind would throw UninitializedPropertyAccessException.
         */
        lateinit var field: RewardedField
        private val coinsText: VectorCompatTextView = itemView.findViewById(ViewIds.fieldCoinsText)
        private val fieldNameText: TextView = itemView.findViewById(ViewIds.fieldNameText)
        private val valueText: TextView = itemView.findViewById(ViewIds.fieldValueText)
        val inputEditText: EditText = itemView.findViewById(ViewIds.fieldInput)
        private val timelineView: TimelineView = itemView.findViewById(ViewIds.fieldTimeline)
        private val layout: RelativeLayout = itemView.findViewById(ViewIds.fieldLayout)
        val updateButton: VectorCompatButton = itemView.findViewById(ViewIds.fieldUpdateButton)
        val genderSpinner: Spinner = itemView.findViewById(ViewIds.genderSpinner)
        val autoCompleteInput: AutoCompleteTextView = itemView.findViewById(ViewIds.autoCompleteInput)

        /**
         * Picks the localized prompt shown as hint in the visible input; bind uses it for both the
         * EditText and the autocomplete view.
         */
        private fun hintFor(type: RewardedFieldType) = with(itemView.context) {
            when (type) {
                RewardedFieldType.NAME -> getString(R.string.enter_your_name)
                RewardedFieldType.EMAIL -> getString(R.string.enter_email)
                RewardedFieldType.MOBILE_NUMBER -> getString(R.string.enter_mobile_number)
                RewardedFieldType.AGE -> getString(R.string.enter_age)
                RewardedFieldType.GENDER -> getString(R.string.enter_gender)
                RewardedFieldType.CITY -> getString(R.string.enter_city)
                RewardedFieldType.PROFESSION -> getString(R.string.enter_your_profession)
                else -> ""
            }
        }

        /**
         * Loads the city string array and sets a threshold of 2, so suggestions appear only after
         * the user has typed two characters.
         */
        private fun populateCities() {
            var stringArray = itemView.context.resources.getStringArray(R.array.list_cities)
            autoCompleteInput.threshold = 2
            val adapter = ArrayAdapter(itemView.context, android.R.layout.simple_list_item_1, stringArray)
            autoCompleteInput.setAdapter(adapter)
        }

        /**
         * Same pattern as populateCities but with a threshold of 1, so profession suggestions
         * start from the first typed character.
         */
        private fun populateProfessions() {
            var stringArray = itemView.context.resources.getStringArray(R.array.list_profession)
            val adapter = ArrayAdapter(itemView.context, android.R.layout.simple_list_item_1, stringArray)
            autoCompleteInput.threshold = 1
            autoCompleteInput.setAdapter(adapter)
        }

        /**
         * Builds the spinner from two localized labels; their order fixes the positions, male at 0
         * and female at 1, and the update click later matches the selection against these same
         * strings.
         */
        private fun populateGenders() {
            val genderOptions = listOf(itemView.context.getString(R.string.gender_male), itemView.context.getString(R.string.gender_female))
            val adapter = ArrayAdapter(itemView.context, android.R.layout.simple_spinner_item, genderOptions)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            genderSpinner.adapter = adapter
        }

        init {
            updateButton.onClick {
                // The value comes from whichever input bind made visible for this type, so a
                // maintainer adding a type that uses a new input must add it here too.
                val value: String? =
                    when (field.type) {
                        RewardedFieldType.GENDER -> {
                            // Maps the localized label back to a fixed token: if the spinner shows
                            // the gender_male string, "MALE" is sent; a selection matching neither
                            // label sends null.
                            if (genderSpinner.selectedItem?.toString() == itemView.context.getString(R.string.gender_male)) {
                                "MALE"
                            } else if (genderSpinner.selectedItem?.toString() == itemView.context.getString(R.string.gender_female)) {
                                "FEMALE"
                            } else {
                                null
                            }
                        }
                        // CITY and PROFESSION send the autocomplete text as typed, whether or not
                        // it matches an entry from the suggestion list.
                        RewardedFieldType.CITY -> autoCompleteInput.text.toString()
                        RewardedFieldType.PROFESSION -> autoCompleteInput.text.toString()
                        else -> inputEditText.text?.toString()
                    }
                // The row does not save anything itself; whichever subscriber handles
                // UpdateFieldEvent performs the update.
                EventBus.getDefault().post(
                    UpdateFieldEvent(field, value)
                )
            }

            inputEditText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                // Shows the update button only while the EditText holds at least one character;
                // clearing the text hides it again.
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    if (p0 != null && p0.length > 0) {
                        updateButton.visibility = View.VISIBLE
                    } else {
                        updateButton.visibility = View.GONE
                    }
                }

            })
            // Pressing the keyboard's Done action posts the EditText text directly, without using
            // the update button.
            inputEditText.setOnEditorActionListener { p0, p1, p2 ->
                if (p1 == EditorInfo.IME_ACTION_DONE) {
                    EventBus.getDefault().post(
                        UpdateFieldEvent(field, inputEditText.text?.toString())
                    )
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for Done still runs after the post.
                false

            }

            // Any real selection, including position 0, makes the update button visible; losing
            // the selection hides it.
            genderSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    if (p2 >= 0) {
                        updateButton.visibility = View.VISIBLE
                    } else {
                        updateButton.visibility = View.GONE
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                    updateButton.visibility = View.GONE
                }

            }

            // Mirrors the EditText watcher so the city and profession inputs also reveal the
            // update button once they contain text.
            autoCompleteInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    if (p0 != null && p0.length > 0) {
                        updateButton.visibility = View.VISIBLE
                    } else {
                        updateButton.visibility = View.GONE
                    }
                }
            })
        }

        /**
         * Rows are recycled, so every branch below must set the visibility of every input, the
         * button and the texts; a view left untouched would keep the state of the previously bound
         * item.
         */
        fun bind(item: RewardedField) {
            field = item
            fieldNameText.text = item.fieldName
            // A null or empty value counts as unfilled and shows the reward offer; any other value
            // counts as filled.
            if (item.value.isNullOrEmpty()) {
                coinsText.visibility = View.VISIBLE
                // The coins message is filled with the fixed amount 5; the same amount is used in
                // the awarded text of all holders.
                coinsText.text = itemView.context.getString(R.string.rewarded_field_win_coins_message, 5)
                timelineView.setMarker(ContextCompat.getDrawable(itemView.context, R.drawable.circle_empty))

                inputEditText.visibility = View.VISIBLE
                // Clears leftover input from the previous item; this triggers the text watchers,
                // which hide the update button before the explicit hide further down.
                inputEditText.setText("")
                autoCompleteInput.setText("")
                // Only NAME, EMAIL, MOBILE_NUMBER and AGE get a specialised keyboard; GENDER, CITY
                // and PROFESSION fall to plain text, although their EditText is hidden below
                // anyway.
                inputEditText.inputType = when (field.type) {
                    RewardedFieldType.NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                    RewardedFieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    RewardedFieldType.MOBILE_NUMBER -> InputType.TYPE_CLASS_NUMBER
                    RewardedFieldType.AGE -> InputType.TYPE_CLASS_NUMBER

                    else -> InputType.TYPE_CLASS_TEXT
                }
                valueText.visibility = View.GONE
                inputEditText.hint = hintFor(field.type)
                updateButton.visibility = View.GONE

                // Only one input stays visible: GENDER gets the spinner, CITY and PROFESSION get
                // the autocomplete view with their own list, and every other type keeps the
                // EditText.
                if (field.type == RewardedFieldType.GENDER) {
                    inputEditText.visibility = View.GONE
                    genderSpinner.visibility = View.VISIBLE
                    autoCompleteInput.visibility = View.GONE
                    populateGenders()
                } else if (field.type == RewardedFieldType.CITY) {
                    inputEditText.visibility = View.GONE
                    genderSpinner.visibility = View.GONE
                    autoCompleteInput.visibility = View.VISIBLE
                    autoCompleteInput.hint = hintFor(field.type)
                    populateCities()
                } else if (field.type == RewardedFieldType.PROFESSION) {
                    inputEditText.visibility = View.GONE
                    genderSpinner.visibility = View.GONE
                    autoCompleteInput.visibility = View.VISIBLE
                    autoCompleteInput.hint = hintFor(field.type)
                    populateProfessions()
                } else {
                    genderSpinner.visibility = View.GONE
                    autoCompleteInput.visibility = View.GONE
                    inputEditText.visibility = View.VISIBLE
                }

            } else {
                // A filled field shows a read-only value and no inputs, so it cannot be edited
                // from this row.
                timelineView.setMarker(ContextCompat.getDrawable(itemView.context, R.drawable.ic_claimed_tick))
                genderSpinner.visibility = View.GONE
                autoCompleteInput.visibility = View.GONE

                coinsText.visibility = View.VISIBLE
                inputEditText.visibility = View.GONE
                valueText.visibility = View.VISIBLE
                coinsText.text = itemView.context.getString(R.string.x_coins_awarded, 5)
                // Turns a stored gender token into its localized label, for example "FEMALE" shows
                // the gender_female string; any other stored text is shown unchanged.
                valueText.text = when (item.type) {
                    RewardedFieldType.GENDER -> {
                        when (item.value) {
                            "MALE" -> itemView.context.getString(R.string.gender_male)
                            "FEMALE" -> itemView.context.getString(R.string.gender_female)
                            else -> item.value
                        }
                    }
                    else -> item.value
                }

                updateButton.visibility = View.GONE
            }
            // Set after both branches, so the button label is the same for filled and unfilled
            // rows.
            updateButton.text = itemView.context.getString(R.string.update)
        }
    }

    /**
     * Handles only IMAGE fields; here the upload button stays visible in both states, so a picture
     * can be changed after it has been rewarded.
     */
    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var field: RewardedField
        private val coinsText: VectorCompatTextView = itemView.findViewById(ViewIds.imageCoinsText)
        private val fieldNameText: TextView = itemView.findViewById(ViewIds.imageFieldNameText)
        private val imageView: ImageView = itemView.findViewById(ViewIds.profileImage)
        private val timelineView: TimelineView = itemView.findViewById(ViewIds.imageTimeline)
        private val uploadButton: VectorCompatButton = itemView.findViewById(ViewIds.uploadImageButton)
        private val layout: RelativeLayout = itemView.findViewById(ViewIds.imageLayout)

        init {
            // Posts the field with a null value; no image is picked here, so the subscriber must
            // start the picking or upload itself.
            uploadButton.onClick {
                EventBus.getDefault().post(
                    UpdateFieldEvent(field, null)
                )
            }
        }

        fun bind(item: RewardedField) {
            field = item
            fieldNameText.text = item.fieldName
            // Unlike the other holders, an unfilled picture row hides the coins text instead of
            // showing the reward offer, and it shows a default placeholder image.
            if (item.value.isNullOrEmpty()) {
                coinsText.visibility = View.GONE
                timelineView.setMarker(ContextCompat.getDrawable(itemView.context, R.drawable.circle_empty))
                imageView.imageResource = R.drawable.ic_user_profile_pic
                uploadButton.visibility = View.VISIBLE
                uploadButton.text = itemView.context.getString(R.string.upload_picture)
            } else {
                timelineView.setMarker(ContextCompat.getDrawable(itemView.context, R.drawable.ic_claimed_tick))
                coinsText.visibility = View.VISIBLE
                coinsText.text = itemView.context.getString(R.string.x_coins_awarded, 5)
                // The stored value is handed to loadPostImage as the image source for the preview.
                imageView.loadPostImage(item.value)
                uploadButton.visibility = View.VISIBLE
                uploadButton.text = itemView.context.getString(R.string.change_picture)
            }
        }
    }

    /**
     * Handles FACEBOOK and GOOGLE rows: a provider icon plus a sync button that is shown only
     * until the account value is filled.
     */
    inner class SocialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var field: RewardedField
        private val coinsText: VectorCompatTextView = itemView.findViewById(ViewIds.socialCoinsText)
        private val fieldNameText: TextView = itemView.findViewById(ViewIds.socialFieldNameText)
        private val timelineView: TimelineView = itemView.findViewById(ViewIds.socialTimeline)
        private val syncButton: VectorCompatButton = itemView.findViewById(ViewIds.syncButton)
        private val providerIcon: ImageView = itemView.findViewById(ViewIds.providerIcon)

        init {
            // Uses the single-argument UpdateFieldEvent constructor, passing only the field and no
            // value.
            syncButton.onClick {
                EventBus.getDefault().post(
                    UpdateFieldEvent(field)
                )
            }
        }

        fun bind(item: RewardedField) {
            field = item
            fieldNameText.text = item.fieldName

            if (item.type == RewardedFieldType.FACEBOOK) {
                providerIcon.imageResource = R.drawable.ic_facebook
            } else if (item.type == RewardedFieldType.GOOGLE){
                providerIcon.imageResource = R.drawable.ic_google
            } else {
                // Unknown field type just clear icon.
                providerIcon.imageResource = 0
            }
            // An empty or null value means the account is not yet linked, so the reward offer and
            // the sync button are shown.
            if (item.value.isNullOrEmpty()) {
                timelineView.setMarker(ContextCompat.getDrawable(itemView.context, R.drawable.circle_empty))

                coinsText.visibility = View.VISIBLE
                coinsText.text = itemView.context.getString(R.string.rewarded_field_win_coins_message, 5)

                syncButton.text = itemView.context.getString(R.string.sync_account)
                syncButton.visibility = View.VISIBLE

            } else {
                timelineView.setMarker(ContextCompat.getDrawable(itemView.context, R.drawable.ic_claimed_tick))

                coinsText.visibility = View.VISIBLE
                coinsText.text = itemView.context.getString(R.string.x_coins_awarded, 5)

                syncButton.text = itemView.context.getString(R.string.sync_account)
                // Once linked, the sync button is hidden, so the account cannot be re-synced from
                // this row.
                syncButton.visibility = View.GONE

            }
        }
    }

    inner class TextViewHolder protected constructor() : RecyclerView.ViewHolder(null!!) {
        lateinit var field: RewardedField
        private lateinit var coinsText: VectorCompatTextView
        private lateinit var fieldNameText: TextView
        private lateinit var valueText: TextView
        private lateinit var timelineView: TimelineView
        private lateinit var actionButton: VectorCompatButton

        /**
         * Uses the same filled and unfilled switch as the other holders: an empty value shows the
         * coin offer and the action button, while a stored value shows it as text with the awarded
         * coins and hides the button.
         */
        fun bind(item: RewardedField) {
            field = item
            fieldNameText!!.text = item.fieldName
            if (item.value.isNullOrEmpty()) {
                coinsText.visibility = View.VISIBLE
                coinsText.text = itemView.context.getString(R.string.rewarded_field_win_coins_message, 5)
                timelineView!!.setMarker(ContextCompat.getDrawable(itemView.context, R.drawable.circle_empty))

                valueText!!.visibility = View.GONE
                actionButton!!.visibility = View.VISIBLE
            } else {
                timelineView!!.setMarker(ContextCompat.getDrawable(itemView.context, R.drawable.ic_claimed_tick))

                coinsText.visibility = View.VISIBLE
                valueText!!.visibility = View.VISIBLE
                coinsText.text = itemView.context.getString(R.string.x_coins_awarded, 5)
                valueText!!.setText(item.value)

                actionButton!!.visibility = View.GONE
            }
        }
    }
}
