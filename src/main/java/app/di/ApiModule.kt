/*
 * Supplies the OperationsManager interface as an OperationsManagerImpl built from the graph's Api
 * and DataMapper.
 */
package app.di

import com.talveren.app.data.remote.Api
import com.talveren.app.data.remote.OperationsManagerImpl
import com.talveren.app.domain.repositories.OperationsManager
import dagger.Module
import dagger.Provides
import mapper.DataMapper

@Module
class ApiModule {

    /**
     * This binding is unscoped, so each injection gets a new instance.
     */
    @Provides
    fun operationsManager(api: Api, mapper: DataMapper): OperationsManager = OperationsManagerImpl(api, mapper)
}
