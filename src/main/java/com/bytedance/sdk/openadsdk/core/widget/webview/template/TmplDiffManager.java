/*
 * Keeps stored templates current and downloads the templates that ads name. A dedicated
 * HandlerThread runs a polling loop: message 1 calls updateTemplates, which fetches a JSON diff
 * for each stored template, then re-posts itself after intervalMillis. Downloads run on a cached
 * thread pool. Both paths use fetchDiff, which blocks for the response and needs md5, version and
 * data in it before anything is saved through TemplateManager. A version that VersionChecker
 * reports as new also sets DrawFeedAdImpl's updated flag. The stopped flag is shared by fetchDiff
 * and the loop, and release() cancels the loop's recorded requests and shuts the pool down.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.template;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.core.Response;
import com.bytedance.sdk.adnet.request.RequestFuture;
import com.bytedance.sdk.adnet.request.StringRequest;
import com.bytedance.sdk.openadsdk.core.GlobalInfo;
import com.bytedance.sdk.openadsdk.core.SdkContainer;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.TemplateInfo;
import com.bytedance.sdk.openadsdk.core.template.TemplateRequest;
import com.bytedance.sdk.openadsdk.net.NetClient;
import com.bytedance.sdk.openadsdk.utils.AdUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * <p>
 * 模版diff更新
 * </P>
 */

public class TmplDiffManager implements Handler.Callback {

    private static volatile TmplDiffManager instance = null;

    /**
     * Bound to the HandlerThread's looper, so passes and their blocking fetches run off the
     * caller's thread. It is created once and reused by restart().
     */
    private Handler handler;
    /**
     * Delay between passes in milliseconds; the setting is in seconds, so 600 becomes 600000.
     */
    private AtomicLong intervalMillis;

    // 是否终止线程任务
    private AtomicBoolean stopped = new AtomicBoolean(false);
    // 更新模版配置请求
    private CopyOnWriteArrayList<StringRequest> diffRequests = new CopyOnWriteArrayList<>();
    // 请求对象
    private CopyOnWriteArrayList<RequestFuture> diffFutures = new CopyOnWriteArrayList<>();
    /**
     * Runs downloadTemplate tasks. release() shuts it down and sets it to null, and ensureExecutor
     * builds a new pool on next use.
     */
    private ExecutorService executor;

    /**
     * Polling starts as soon as the first getInstance call builds the singleton.
     */
    private TmplDiffManager() {
        startHandler();
    }

    public static TmplDiffManager getInstance() {
        if (instance == null) {
            synchronized (TmplDiffManager.class) {
                if (instance == null) {
                    instance = new TmplDiffManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called by the constructor and by restart(); it rereads the interval setting and rebuilds the
     * pool if needed every time.
     */
    private void startHandler() {
        intervalMillis = new AtomicLong(SdkContainer.getSettings().getTmplDiffInterval() * 1000);
        ensureExecutor();
        // 启动更新逻辑
        if (handler == null) {
            HandlerThread runningThread = new HandlerThread("TmplDiffManager-Thread");
            runningThread.start();
            this.handler = new Handler(runningThread.getLooper(), this);
            // Both branches queue an immediate pass. On restart it replaces the delayed message
            // already pending, so one loop runs.
            handler.sendEmptyMessage(1);
        } else {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * A new pool is made when release() has nulled or shut down the old one, so downloads work
     * again afterwards.
     */
    private void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Runs on the handler thread and handles templates one at a time, since each fetchDiff blocks
     * until its response arrives. An empty list returns before clearRequests, and nothing has been
     * recorded in that case.
     */
    private void updateTemplates() {
        List<TemplateInfo> pullTemplateConfigList = TemplateManager.getInstance()
                .getTemplates();
        if (pullTemplateConfigList.isEmpty()) {
            return;
        }
        for (TemplateInfo templateInfo : pullTemplateConfigList) {
            // True means stop: release() sets it, and a pass in progress returns here before the
            // next template without clearing the recorded requests.
            if (stopped.get()) {
                // 直接中断
                return;
            }
            if (TextUtils.isEmpty(templateInfo.getUrl())) {
                continue;
            }
            // Recorded so that release() can cancel this request while the pass waits on it.
            JSONObject diffJson = fetchDiff(templateInfo.getUrl(), true);
            if (diffJson != null) {
                String newMd5 = diffJson.optString("md5");
                String newVersion = diffJson.optString("version");
                String newData = diffJson.optString("data");
                // A diff with a missing field, or with the md5 already stored, is skipped: a
                // stored md5 of "a1" and a diff md5 of "a1" saves nothing.
                if (TextUtils.isEmpty(newMd5) || TextUtils.isEmpty(newVersion)
                        || TextUtils.isEmpty(newData) || newMd5.equals(templateInfo.getMd5())) {
                    continue;
                }
                // The md5 and data are replaced and saved even when the version is not new; only
                // the stored version and the DrawFeedAdImpl flag depend on VersionChecker.
                templateInfo.setMd5(newMd5)
                        .setData(newData);
                if (VersionChecker.isNewVersion(newVersion)) {
                    // 更新switch版本
                    templateInfo.setVersion(newVersion);
                    DrawFeedAdImpl.getInstance().setUpdated(true);
                }
                // 更新覆盖
                TemplateManager.getInstance().saveTemplate(templateInfo);
            }
        }
        // 移除所有请求
        clearRequests();

    }

    /**
     * Empties both recorded lists after a complete pass and in release(), so each pass records
     * only its own requests.
     */
    private void clearRequests() {
        if (diffRequests != null) {
            diffRequests.clear();
        }
        if (diffFutures != null) {
            diffFutures.clear();
        }
    }

    /**
     * Compares the setting, in milliseconds, with the current delay. Only on a change does it drop
     * the pending message and start a pass at once, and the new delay then applies to the re-post
     * in handleMessage.
     */
    public void refreshInterval() {
        int configInterval = SdkContainer.getSettings().getTmplDiffInterval() * 1000;
        if (intervalMillis.get() != configInterval) {
            // 如果更新频率修改, 重启
            handler.removeMessages(1);
            intervalMillis.set(configInterval);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Synchronized on the same lock as downloadTemplate, so a shutdown cannot interleave with a
     * task being submitted.
     */
    public synchronized void release() {
        stopped.set(true);
        // Stops the update loop; restart() starts it again.
        handler.removeMessages(1);
        // 取消检查线程
        if (diffFutures != null && diffFutures.size() > 0) {
            for (RequestFuture future : diffFutures) {
                if (future == null) continue;
                try {
                    if (!future.isDone() || !future.isCancelled()) {
                        future.cancel(true);
                    }
                } catch (Throwable ignore) {
                }
            }
        }
        if (diffRequests != null && diffRequests.size() > 0) {
            for (StringRequest diffRequest : diffRequests) {
                if (diffRequest == null) continue;
                diffRequest.cancel();
            }
        }
        // 移除所有请求
        clearRequests();
        // shutdownNow interrupts pool threads and drops queued downloads; the null that follows
        // makes ensureExecutor build a new pool.
        if (executor != null && !executor.isTerminated()) {
            executor.shutdownNow();
        }
        executor = null;
    }

    /**
     * Messages with any other what value are ignored. The pass runs before the re-post, so the
     * next pass starts intervalMillis after this one finishes, not after it started.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null) {
            if (msg.what == 1) {
                updateTemplates();
                handler.sendEmptyMessageDelayed(1, intervalMillis.get());
            }
        }
        return true;
    }

    public void restart() {
        startHandler();
    }

    /**
     * An empty id returns null without a TemplateManager lookup.
     */
    public TemplateInfo getTemplate(String creativeId) {
        if (TextUtils.isEmpty(creativeId)) {
            return null;
        }
        return TemplateManager.getInstance().getTemplate(creativeId);
    }

    public void setEnabled(boolean enabled) {
        // true stops the updates, as release() does; false lets them run again.
        stopped.set(enabled);
    }

    /**
     * Enqueues a StringRequest with caching off, then blocks on the future. It returns null when
     * stopped, when the response is missing, failed or has no body, or when waiting or JSON
     * parsing throws.
     */
    private JSONObject fetchDiff(String tmplUrl, boolean recordRequest) {
        // 开启开关，才做预加载
        if (stopped.get()) {
            return null;
        }

        RequestFuture<String> diffFuture = RequestFuture.newFuture();
        StringRequest diffRequest = new StringRequest(0, tmplUrl, diffFuture);
        // 模版之间直接的diff更新不走CacheDirect
        diffRequest.setShouldCache(false).setCacheDirect(false)
                .enqueue(NetClient.get(SdkContainer.getContext()).getRequestQueue());
        // 记录请求, 以便终止时取消
        if (recordRequest) {
            diffRequests.add(diffRequest);
            diffFutures.add(diffFuture);
        }
        // 执行等待
        try {
            // Blocks the calling thread, either the handler thread or a pool thread, until the
            // request queue delivers.
            Response<String> response = diffFuture.getResponse();
            if (response != null && response.isSuccess()) {
                if (response.result != null) {
                    return new JSONObject(response.result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only ads that carry template info are passed on. The code id parsed from ext becomes the
     * template's source, and downloadTemplate rejects a missing url, md5 or id.
     */
    public void preloadTemplate(AdInfo adInfo) {
        if (adInfo != null && adInfo.getTemplate() != null) {
            String templateKey = adInfo.getTemplate().getTemplateId();
            String templateUrl = adInfo.getTemplate().getUrl();
            String templateMd5 = adInfo.getTemplate().getMd5();
            int codeId = AdUtils.getCodeId(adInfo.getExt());
            downloadTemplate(TemplateRequest.create().setTemplateId(templateKey)
                    .setMd5(templateMd5).setUrl(templateUrl), codeId + "");
        }
    }

    /**
     * 下载模版
     */
    public synchronized void downloadTemplate(final TemplateRequest templateDiffRequest, String codeId) {
        // Checks run on the caller's thread under the lock; the fetch itself runs later on the
        // pool.
        if (templateDiffRequest == null) {
            return;
        }
        final String templateKey = templateDiffRequest.templateId;
        final String url = templateDiffRequest.url;
        final String md5 = templateDiffRequest.md5;
        // An empty code id falls back to the default code id from GlobalInfo.
        final String source = TextUtils.isEmpty(codeId) ? GlobalInfo.getInstance().getDefaultCodeId() : codeId;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(templateKey)) {
            return;
        }
        ensureExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The network is skipped when the stored template already has the requested md5.
                // Otherwise the fetch is not recorded, so release() does not cancel it one by one.
                TemplateInfo localTemplateConfig = getTemplate(templateKey);
                // 如果已存在, 直接返回
                if (localTemplateConfig != null && md5.equals(localTemplateConfig.getMd5())) {
                    return;
                }
                // 不存在或有更新
                JSONObject diffJson = fetchDiff(url, false);
                if (diffJson != null) {
                    String newMd5 = diffJson.optString("md5");
                    String newVersion = diffJson.optString("version");
                    String newData = diffJson.optString("data");
                    // 如果详细信息不全则直接返回
                    if (TextUtils.isEmpty(newMd5) || TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(newData)) {
                        return;
                    }
                    // 处理模版存储逻辑
                    TemplateInfo newTemplate = new TemplateInfo();
                    // The stored template keeps the requested id and url but takes the md5,
                    // version and data from the response.
                    newTemplate.setSource(source)
                            .setTemplateId(templateKey)
                            .setMd5(newMd5)
                            .setUrl(url)
                            .setData(newData)
                            .setVersion(newVersion);

                    // 新模版需要更新switch版本
                    if (VersionChecker.isNewVersion(newVersion)) {
                        // 更新switch版本
                        newTemplate.setVersion(newVersion);
                        DrawFeedAdImpl.getInstance().setUpdated(true);
                    }
                    // 保存模版
                    TemplateManager.getInstance().saveTemplate(newTemplate);
                }
            }
        });
    }

    /**
     * Any Throwable from the cleanup is swallowed, so callers never see a failure.
     */
    public void clearTemplates(Set<String> allCids) {
        try {
            TemplateManager.getInstance().cleanTemplates(allCids);
        } catch (Throwable ignored) {

        }
    }

}
