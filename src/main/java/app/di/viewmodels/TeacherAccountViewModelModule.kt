package app.di.viewmodels

import dagger.Module

/**
 * Module of TeacherAccountActivity: the screen injects its use cases (GetLinkedTeacher,
 * LinkTeacherAccount) directly, so there is no ViewModel to provide.
 */
@Module
internal abstract class TeacherAccountViewModelModule
