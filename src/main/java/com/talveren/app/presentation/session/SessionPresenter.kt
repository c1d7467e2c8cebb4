package com.talveren.app.presentation.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.classes.GetUpcomingVideoClass
import com.talveren.app.domain.usecases.instantvideo.SetCallAvailability
import javax.inject.Inject

/** A live teacher's availability for instant calls and the next class they teach. */
class SessionPresenter @Inject constructor(
    private val setCallAvailability: SetCallAvailability,
    private val getUpcomingVideoClass: GetUpcomingVideoClass,
) : ViewModel() {

    /** Tells the call server that the teacher takes (or no longer takes) calls; true once it is told. */
    fun setAvailable(available: Boolean): LiveData<Boolean> =
        setCallAvailability(available).map { (it as? Result.Success)?.data == true }

    fun nextClass(): LiveData<VideoClass?> = getUpcomingVideoClass(Unit).map { (it as? Result.Success)?.data }
}
