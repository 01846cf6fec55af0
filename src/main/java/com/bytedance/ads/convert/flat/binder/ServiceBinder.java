/*
 * Binds to a service from the given intent, blocks the calling thread until the connection reports
 * back, then hands the bound service to a converter and returns its result. execute starts the
 * binding, and ServiceLink receives the callbacks, stores the converted service and releases the
 * shared one-count latch that execute waits on. Afterwards the connection is unbound, and any
 * failure yields null.
 */
package com.bytedance.ads.convert.flat.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;

public final class ServiceBinder<SERVICE, RESULT> {
    /**
     * Created with a count of 1 and never reset, so only the first callback releases it; a later
     * execute on the same instance would not wait.
     */
    public final CountDownLatch latch;
    public final Context context;
    public final Intent intent;
    public final BinderConverter<SERVICE, RESULT> converter;

    public ServiceBinder(Context context, Intent intent,
            BinderConverter<SERVICE, RESULT> converter) {
        this.context = context;
        this.intent = intent;
        this.converter = converter;
        this.latch = new CountDownLatch(1);
    }

    public interface BinderConverter<T, RESULT> {
        T toService(IBinder service);

        RESULT invoke(T t) throws RemoteException;
    }

    /**
     * Blocks without a timeout until a callback arrives; Android delivers ServiceConnection
     * callbacks on the main thread, so calling this there would never return.
     */
    public RESULT execute() {
        ServiceLink link = null;
        try {
            ServiceLink connection = new ServiceLink(latch, converter);
            boolean result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (result) {
                // a bound connection is unbound afterwards, even when the wait is interrupted
                link = connection;
                latch.await();
                // link.service stays null when the latch was released by a disconnect, a null
                // binding or a failed conversion; whatever invoke throws then ends in a null
                // result.
                return converter.invoke(link.service);
            }
        } catch (Throwable t) {
        } finally {
            unbind(link);
        }
        return null;
    }

    public final void unbind(ServiceLink link) {
        if (link != null) {
            try {
                context.unbindService(link);
            } catch (Throwable t) {
            }
        }
    }

    public class ServiceLink implements ServiceConnection {
        public final CountDownLatch latch;
        public final BinderConverter<SERVICE, RESULT> converter;
        public SERVICE service;

        public ServiceLink(CountDownLatch latch, BinderConverter<SERVICE, RESULT> converter) {
            this.latch = latch;
            this.converter = converter;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.service = converter.toService(service);
            } catch (Throwable t) {
            } finally {
                try {
                    latch.countDown();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                latch.countDown();
            } catch (Exception e) {
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {

        }

        @Override
        public void onNullBinding(ComponentName name) {
            latch.countDown();
        }
    }
}
