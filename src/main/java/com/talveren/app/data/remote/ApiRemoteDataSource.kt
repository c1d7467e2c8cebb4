package com.talveren.app.data.remote

import repository.ApiRepository
import mapper.DataMapper

import javax.inject.Inject

/**
 * This compiles with an empty body, so ApiRepository declares no member without a default.
 */
class ApiRemoteDataSource @Inject constructor(
    private val api: Api, private val mapper: DataMapper
) : ApiRepository {

}
