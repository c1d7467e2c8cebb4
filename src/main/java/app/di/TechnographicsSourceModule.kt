/*
 * Binds TechnographicsRepository to a TechnographicsRepositoryImpl built from the graph's Context.
 */
package app.di

import android.content.Context
import com.talveren.app.data.TechnographicsRepositoryImpl
import com.talveren.app.domain.repositories.TechnographicsRepository
import dagger.Module
import dagger.Provides

@Module
class TechnographicsSourceModule {

    /**
     * Unscoped, so each injection point receives a new instance.
     */
    @Provides
    fun provideTechnographicsSource(context: Context): TechnographicsRepository = TechnographicsRepositoryImpl(context)
}
