/*
 * Tracks internet reachability in one static flag, which handle() keeps current by subscribing to
 * ReactiveNetwork's connectivity stream on an io thread and writing each result on the main
 * thread.
 */
package ir.jalveno.jalveno.model.connection.setup;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NetStatus {

    /**
     * Shared by all instances; it stays false until the first emission arrives.
     */
    private static boolean isConnectdToNet;

    public NetStatus() {
    }

    public static boolean isConnectdToNet() {
        return isConnectdToNet;
    }

    public void handle() {
        ReactiveNetwork
                .observeInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isConnectedToInternet -> {
                    isConnectdToNet = isConnectedToInternet;
                });
    }
}
