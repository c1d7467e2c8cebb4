package com.talveren.app.presentation.chat

import com.talveren.app.domain.usecases.Result

class ChatViewModel
{

    // Takes a Unit result and ignores it, whether it succeeded or not.
    object ResultConsumer : (Result<Unit>) -> Unit {
        override fun invoke(result: Result<Unit>) {
            consumeResult(result)
        }

        fun consumeResult(result: Result<Unit>) {}
    }

    // Falls back to 1 when the result is not a success
    object ResultToIntMapper : (Result<Int>) -> Int {
        /**
         * A successful 1 and any failure both give 1, so callers cannot tell them apart.
         */
        override fun invoke(result: Result<Int>): Int {
            return when (result) {
                is Result.Success -> result.data
                else -> 1
            }
        }
    }

}
