// Stand-in for androidx.ads.identifier: the advertising id from the device's provider. This device has no provider
// app, so the lookup fails as the library's does then.
package androidx.ads.identifier

import android.content.Context
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.io.IOException

class AdvertisingIdInfo(val id: String, val isLimitAdTrackingEnabled: Boolean)

object AdvertisingIdClient {
    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): ListenableFuture<AdvertisingIdInfo> =
        Futures.immediateFailedFuture(IOException("No compatible AndroidX Advertising ID Provider available."))
}
