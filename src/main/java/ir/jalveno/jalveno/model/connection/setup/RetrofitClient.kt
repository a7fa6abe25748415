/*
 * Builds Retrofit instances for the API and tracks whether the internet is reachable. getClient
 * and getClientForLogin each build a fresh Gson, OkHttpClient and Retrofit on every call. Both
 * send the base URL through pointed, add the scalar converter before the Gson converter, and pass
 * the OkHttp builder through enableTls12OnPreLollipop before setting timeouts. getClient also adds
 * Accept and Content-Type headers and, while the user is logged in, a bearer token. The object
 * registers with the default EventBus the first time it is accessed, and checkConnection starts a
 * subscription that keeps isConnectdToNet up to date on the main thread.
 */
package ir.jalveno.jalveno.model.connection.setup

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.google.gson.GsonBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.check.Login
import ir.jalveno.jalveno.model.data.CheckNetworkDataModel

import java.security.KeyStore
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitClient {

    private val eventBus: EventBus = EventBus.getDefault()
    /**
     * Starts as false and changes only when a checkConnection subscription emits, so it reads
     * false until the first probe result arrives.
     */
    var isConnectdToNet = false
    private var isForFirstTimeConnecting = true

    init {
        eventBus.register(this)
    }

    fun checkConnection() {
        // Probes run on the io scheduler and results are delivered on the main thread, so the flag
        // is written only from the main thread. Each emission overwrites the previous value.
        ReactiveNetwork.observeInternetConnectivity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { isConnectedToInternet: Boolean ->
                isConnectdToNet = isConnectedToInternet

                // Cleared on the first emission and never set back to true anywhere in this
                // object.
                isForFirstTimeConnecting = false
            })
    }


    /**
     * The setting jalveno.server (e.g. http://127.0.0.1:8080) points every base URL, whatever its
     * host, at that server and keeps the URL's path; unset, the URL stays as the code gives it.
     */
    fun pointed(url: String): String =
        System.getProperty("jalveno.server")?.let { it.trimEnd('/') + java.net.URL(url).path } ?: url

    /**
     * Nothing is cached between calls: every call builds a new OkHttpClient, with its own
     * connection pool, and a new Retrofit instance.
     */
    fun getClient(baseUrl: String): Retrofit {

        // Lenient parsing accepts JSON that strict Gson rejects, such as unquoted names or
        // single-quoted strings.
        val gson = GsonBuilder()
            .setLenient()
            .create()


        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                request.addHeader("Accept", "application/json,version=1")
                request.addHeader("Content-Type", "application/x-www-form-urlencoded")
                // The login check runs for every request, not once when the client is built. A
                // client built before login therefore starts sending the token as soon as Login
                // reports a login. The !! throws inside the chain if isLogin is true while no
                // token is stored.
                if (Login().isLogin()) {
                    request.addHeader(
                        "Authorization",
                        "Bearer " + Saver.getToken(MyApplication.getContext())!!
                    )
                }


                return@addInterceptor chain.proceed(request.build())

            }.build()


        val logging = HttpLoggingInterceptor()


        logging.level = HttpLoggingInterceptor.Level.BODY
        logging.redactHeader("Authorization")
        logging.redactHeader("Cookie")

        // Retrofit asks converters in the order they were added. String and primitive bodies are
        // handled by the scalar converter, and only other types fall through to Gson.
        val builder = Retrofit.Builder()
            .baseUrl(pointed(baseUrl))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))


        // newBuilder keeps the header interceptor added above. On API 16 to 21 the TLS step sets
        // its own 5-minute timeouts, and the calls here set them again afterwards.
        val client = enableTls12OnPreLollipop(okHttpClient.newBuilder())!!
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .callTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .build()

        return builder
            .client(client)
            .build()

    }

    /**
     * No Authorization header is added here. Timeouts are 30 seconds, and headers are logged with
     * Authorization and Cookie values redacted.
     */
    fun getClientForLogin(baseUrl: String): Retrofit {

        val gson = GsonBuilder()
            .setLenient()
            .create()


        // The interceptor rebuilds the request without changing it, so requests go out exactly as
        // the service interface built them, with no token attached.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->

                val newRequest: Request = chain.request().newBuilder()
                    .build()
                chain.proceed(newRequest)


            }
            .build()


        val logging = HttpLoggingInterceptor()


        logging.level = HttpLoggingInterceptor.Level.HEADERS
        logging.redactHeader("Authorization")
        logging.redactHeader("Cookie")

        val builder = Retrofit.Builder()
            .baseUrl(pointed(baseUrl))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))


        // Timeouts set here come after the TLS step, so they override it: on API 19 that step sets
        // 5 minutes, and these lines reduce every timeout to 30 seconds.
        val client = enableTls12OnPreLollipop(okHttpClient.newBuilder())!!
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .build()

        return builder
            .client(client)
            .build()

    }

    // TLS 1.2 is not enabled by default on API 16..21, so it is switched on here
    fun enableTls12OnPreLollipop(client: OkHttpClient.Builder): OkHttpClient.Builder? {
        // The range includes both ends. API 16 through 21 get the custom TLS setup, and every
        // other level returns the builder untouched.
        if (android.os.Build.VERSION.SDK_INT in 16..21) {
            try {
                val sc: SSLContext = SSLContext.getInstance("TLSv1.2")
                val trustManagerFactory: TrustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // A null KeyStore makes the factory load the platform's default trusted
                // certificates.
                trustManagerFactory.init(null as KeyStore?)
                val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
                // OkHttp's sslSocketFactory overload needs one X509TrustManager. Anything else
                // throws here, before the builder is changed, and the catch below logs the error
                // and returns the builder unchanged.
                if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)
                    throw IllegalStateException("Unexpected default trust managers:" + trustManagers.contentToString())
                val trustManager: X509TrustManager = trustManagers[0] as X509TrustManager

                sc.init(null, arrayOf(trustManager), null)

                val sslSocketFactory: SSLSocketFactory? = sc.socketFactory
                // OkHttpClient.Builder setters return the same builder, so the connectionSpecs
                // call on client below also applies to the builder returned here.
                val builder = client.sslSocketFactory(sslSocketFactory!!, trustManager)
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .callTimeout(5, TimeUnit.MINUTES)

                val cs: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build()

                val specs: MutableList<ConnectionSpec> = ArrayList<ConnectionSpec>()
                specs.add(cs)
                specs.add(ConnectionSpec.COMPATIBLE_TLS)
                specs.add(ConnectionSpec.CLEARTEXT)

                client.connectionSpecs(specs)
                return builder
            } catch (e: Exception) {
                // After logging, the method falls through and returns the original builder, so
                // callers never get null despite the nullable return type.
                android.util.Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", e)
            }
        }

        return client
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_NetworkWasOffline(checkNetworkDataModel: CheckNetworkDataModel) {
    }
}
