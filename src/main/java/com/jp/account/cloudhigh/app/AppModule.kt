/*
 * Koin module that shares one RemoteDataSource between the login and feedback repositories, and
 * gives each repository to its view model.
 */
package com.jp.account.cloudhigh.app

import com.jp.account.cloudhigh.repository.YDFeedbackRepository
import com.jp.account.cloudhigh.repository.YDLoginRepository
import com.jp.account.cloudhigh.repository.datasource.RemoteDataSource
import com.jp.account.cloudhigh.vm.RRFeedbackViewModel
import com.jp.account.cloudhigh.vm.RRLoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    single { RemoteDataSource() }
    // get() resolves the single RemoteDataSource declared above.
    single { YDLoginRepository(get()) }
    single { YDFeedbackRepository(get()) }
    viewModel { RRLoginViewModel(get()) }
    viewModel { RRFeedbackViewModel(get()) }
}
