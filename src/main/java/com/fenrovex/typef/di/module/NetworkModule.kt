package com.fenrovex.typef.di.module

import com.fenrovex.typef.base.constant.IConstant
import com.fenrovex.typef.di.BaseURL
import com.fenrovex.typef.networking.NetworkingService

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {

    companion object {
        /** System property that overrides the backend base URL, e.g. "http://127.0.0.1:8080/". */
        const val BASE_URL_PROPERTY = "typef.baseUrl"
    }

    /**
     * The base URL must end in "/" or Retrofit.Builder.baseUrl throws. Gson parses the bodies, and
     * RxJava2 lets service methods return Observable or Single.
     */
    @Provides
    @Singleton
    fun provideRetrofit(@BaseURL baseURL: String, client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseURL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    @Provides
    @Singleton
    fun provideNetworkService(retrofit: Retrofit): NetworkingService =
        retrofit.create(NetworkingService::class.java)

    @BaseURL
    @Provides
    @Singleton
    fun provideBaseURL(constant: IConstant): String {
        // Every build uses the development URL returned by the constant provider, unless the
        // system property BASE_URL_PROPERTY points the app at another server (one on this machine).
        return System.getProperty(BASE_URL_PROPERTY) ?: constant.getDevelopmentURL()
    }

    /**
     * Provides a [OkHttpClient] for Retrofit calls
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()
        // Logging is added before the timeouts are set. The order does not matter, since all of
        // them apply at build().
        configLogging(clientBuilder)

        // The same 30 second limit applies to each connect, each write and each read, not to the
        // whole call.
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS); // connect timeout
        clientBuilder.writeTimeout(30L, TimeUnit.SECONDS);    // write timeout
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);   // read timeout

        return clientBuilder.build()
    }

    /**
     * Configure the logging of requests
     */
    private fun configLogging(clientBuilder: OkHttpClient.Builder) {
        val loggingInterceptor =
            HttpLoggingInterceptor()
        // BASIC logs only the request and response lines, without headers or bodies, and does not
        // buffer bodies in memory.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        clientBuilder.addInterceptor(loggingInterceptor)
    }
}
