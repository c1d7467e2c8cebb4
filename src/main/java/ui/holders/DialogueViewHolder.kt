package ui.holders

import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.domain.entities.course.Dialogue
import com.talveren.app.presentation.common.DotsProgress

/**
 * A dialogue line row: the audio progress bar, the loading dots, the group hidden while loading,
 * the card that shows the playing state, and the line it shows.
 */
abstract class DialogueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val progressBar: ProgressBar
    abstract val progress: DotsProgress
    abstract val group: Group
    abstract val container: ConstraintLayout
    abstract val dialogue: Dialogue
}
