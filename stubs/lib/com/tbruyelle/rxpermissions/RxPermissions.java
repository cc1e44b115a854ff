// Stand-in for RxPermissions (on rxjava 1.3.8): asks the user for runtime permissions from any
// context, a service included, through its own small request activity.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {
    // the answers awaited, by the request code their activity asks with
    private static final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
    private static int nextRequestCode;
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        // Each call makes a new instance on the given context; the library's getInstance keeps one
        // shared instance on the application context.
        return new RxPermissions(context);
    }

    /**
     * Emits, when subscribed, whether all the given permissions are granted, then completes. When
     * one is missing (API 23 and up), PermissionRequestActivity asks the user first, in a new task.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return Observable.just(granted);
            }
            PublishSubject<Boolean> answer = PublishSubject.create();
            int requestCode;
            synchronized (pending) {
                requestCode = nextRequestCode++;
                pending.put(requestCode, answer);
            }
            // All the given permissions are asked for, granted ones too; the library asks only for
            // those not yet granted.
            context.startActivity(new Intent(context, PermissionRequestActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(PermissionRequestActivity.PERMISSIONS, permissions)
                    .putExtra(PermissionRequestActivity.REQUEST_CODE, requestCode));
            return answer;
        });
    }

    /** Hands the user's answer to the request that asked with this code. */
    static void answer(int requestCode, boolean granted) {
        PublishSubject<Boolean> answer;
        synchronized (pending) {
            answer = pending.get(requestCode);
            pending.remove(requestCode);
        }
        if (answer != null) {
            answer.onNext(granted);
            answer.onCompleted();
        }
    }
}
