package ui.holders

import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.domain.entities.course.Dialogue
import com.talveren.app.presentation.common.DotsProgress

/** A dialogue line's row: the views that show its audio's progress and the line it shows. */
abstract class DialogueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val progressBar: ProgressBar
    abstract val progress: DotsProgress
    abstract val group: Group
    abstract val container: ConstraintLayout
    abstract var dialogue: Dialogue
}
