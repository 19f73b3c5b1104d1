// Stand-in for the Xabber chat client's Application, which is the app's android.app.Application (named in
// the manifest). It keeps the live instance, runs background tasks on one executor thread, and holds the
// app's own start-up and periodic work: doStartupWorksUserLogin runs SchedulerJob's
// start-up syncs in the background and starts the timer; startTimerEIS runs SchedulerJob.doIt every
// "timerRepeatInterval" ms of the settings table while "autoSyncStatus" is "true"; stopTimerEIS stops it.
package com.xabber.android.data;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xabber.android.data.account.AccountItem;
import com.xabber.android.data.account.AccountManager;
import com.xabber.android.data.xaccount.XabberAccountManager;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.SchedulerJob;
import net.selsavan.eisdigital.config.SettingsService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Application extends android.app.Application {

    private static final String LOG_TAG = "Application";

    private static Application instance;

    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Background executor service");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timerTask;

    public Application() {
        instance = this;
    }

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The app's HTTP timeouts come from its settings table.
        new SettingsService(this).loadConfig(this);
    }

    public void runInBackground(final Runnable runnable) {
        backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Background task failed", e);
                }
            }
        });
    }

    public void onError(NetworkException e) {
        Log.e(LOG_TAG, "Chat error: " + e.getMessage(), e);
    }

    /** Forgets the chat accounts. */
    public void requestToWipe() {
        for (AccountItem item : AccountManager.getInstance().getAllAccountItems()) {
            AccountManager.getInstance().removeAccount(item.getAccount());
        }
        XabberAccountManager.getInstance().removeAccount();
    }

    /**
     * After a login: fills the empty local masters and starts the periodic upload. A student's
     * dashboard does its own first load (form config, batches, chat rooms), so that is left to it.
     */
    public void doStartupWorksUserLogin() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                SchedulerJob schedulerJob = new SchedulerJob(Application.this);
                String role = PrefHelper.get(Application.this).getRole();
                if ("Student".equalsIgnoreCase(role) || "Public_User".equalsIgnoreCase(role)) {
                    if ("Public_User".equalsIgnoreCase(role)) {
                        schedulerJob.syncMastersForStudentStartup();
                    }
                    schedulerJob.synVideoPlayingTimeStudentStartup();
                } else {
                    schedulerJob.syncAllMasterOnStartup();
                }
            }
        });
        startTimerEIS();
    }

    /** Runs SchedulerJob.doIt (upload of offline data) every timerRepeatInterval ms. */
    public void startTimerEIS() {
        stopTimerEIS();
        SettingsService settingsService = new SettingsService(this);
        settingsService.open();
        if (!"true".equals(settingsService.findValueByName("autoSyncStatus"))) {
            return;
        }
        String interval = settingsService.findValueByName("timerRepeatInterval");
        if (interval == null) {
            return;
        }
        final long intervalMillis = Long.parseLong(interval);
        timerTask = new Runnable() {
            @Override
            public void run() {
                new SchedulerJob(Application.this).doIt();
                handler.postDelayed(this, intervalMillis);
            }
        };
        handler.postDelayed(timerTask, intervalMillis);
    }

    public void stopTimerEIS() {
        if (timerTask != null) {
            handler.removeCallbacks(timerTask);
            timerTask = null;
        }
    }
}
