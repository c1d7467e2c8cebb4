/*
 * Draws a post's top row from post.uploadedBy and post.timestamp, using a default picture when the
 * author has no image URL. The two binds work in order. bind(post) fills the author fields, wires
 * the taps and hides the coins label. bind(answered, post) then decides whether the label shows,
 * so calling only the first leaves the coins hidden. Taps on the picture or name go to
 * onUserClick, and the menu icon goes to onShareClick.
 */
package com.talveren.app.presentation.community.customlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.MediaDateUtils
import com.talveren.app.R
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.presentation.common.loadImage
import de.hdodenhof.circleimageview.CircleImageView
import listeners.onClick

/**
 * Top row of a post: the author's picture and name, a teacher mark, the time, the coins a quiz or
 * poll gives and the post menu. Taps go to the listener set with setClickListener.
 */
class PostHeaderLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    interface PostHeaderListener {
        fun onShareClick()
        fun onUserClick(isTeacher: Boolean, userId: String)
    }

    private var listener: PostHeaderListener? = null
    private val userImage: CircleImageView
    private val userName: TextView
    private val teacherIcon: ImageView
    private val time: TextView
    private val menu: ImageView
    /**
     * Unlike the other views this field is public, so code outside the layout can reach the coins
     * label. bind(answered, post) sets its text and visibility.
     */
    val coins: TextView

    init {
        val view = View.inflate(context, R.layout.custom_layout_post_header, this)
        userImage = view.findViewById(R.id.headerUserImage)
        userName = view.findViewById(R.id.headerUserName)
        teacherIcon = view.findViewById(R.id.headerTeacherIcon)
        time = view.findViewById(R.id.headerTime)
        menu = view.findViewById(R.id.headerMenu)
        coins = view.findViewById(R.id.headerCoins)
    }

    fun setClickListener(listener: PostHeaderListener) {
        this.listener = listener
    }

    fun getMenu(): ImageView = menu

    fun bind(post: Post) {
        val author = post.uploadedBy
        userName.text = author?.userName ?: ""
        author?.imageUrl?.takeIf { it.isNotBlank() }?.let { userImage.loadImage(it, R.drawable.default_profile_image) }
            ?: userImage.setImageResource(R.drawable.default_profile_image)
        teacherIcon.visibility = if (author?.isTeacher == true) View.VISIBLE else View.GONE
        // A null timestamp leaves the time empty instead of calling getTimeAgo.
        time.text = post.timestamp?.let { MediaDateUtils.getTimeAgo(it, context) } ?: ""
        coins.visibility = View.GONE
        // Does nothing when the author or its userId is null. A null isTeacher is passed as false.
        val openWall = { author?.userId?.let { listener?.onUserClick(author.isTeacher ?: false, it) } }
        onClick(userImage) { openWall() }
        onClick(userName) { openWall() }
        onClick(menu) { listener?.onShareClick() }
    }

    /** A quiz or poll shows the coins it gives until it is answered. */
    fun bind(answered: Boolean, post: Post) {
        // Example: a POLL with coins 5 and answered false shows "+5". Any of these hides the
        // label: answered true, coins null (read as 0), or a type other than MCQ or POLL. The text
        // is set even when the label is hidden.
        val reward = post.coins ?: 0
        val quiz = post.postType == PostType.MCQ || post.postType == PostType.POLL
        coins.visibility = if (quiz && !answered && reward > 0) View.VISIBLE else View.GONE
        coins.text = context.getString(R.string.plus_x_coins, reward)
    }
}
