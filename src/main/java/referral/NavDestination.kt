package referral

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.usecases.GetCurrentCourse
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.common.Event
import javax.inject.Inject

/** The refer-and-earn screen's ViewModel: the current course, whose languages the share message names. */
class NavDestination @Inject constructor(private val getCurrentCourse: GetCurrentCourse) : ViewModel() {

    private val courseResult = MutableLiveData<Result<Course?>>()
    private val loading = MutableLiveData<DeepLinkUtil>()

    val loadingState: LiveData<DeepLinkUtil> get() = loading

    /** Loading ends with the course's result, a failure giving null. */
    val course: LiveData<Course?> = courseResult.map {
        loading.value = DeepLinkUtil(false)
        (it as? Result.Success)?.data
    }

    val updateEvent: LiveData<Event<Unit>> = MutableLiveData()

    fun loadData() {
        loading.value = DeepLinkUtil(true)
        getCurrentCourse(Unit, courseResult)
    }
}
