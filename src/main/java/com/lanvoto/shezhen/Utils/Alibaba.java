/*
 * Uploads one local file to an OSS bucket under the given object key and reports the outcome to a
 * Handler. The client is built from temporary federation credentials passed in by the caller.
 * Success sends what 5 with the object's public URL string. Client-side failures send what 6 and
 * service failures send what 7, each carrying the exception as obj.
 */
package com.lanvoto.shezhen.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class Alibaba {
    OSS oss;
    String url;
    Context context;

    public Alibaba(Context context) {
        this.context = context;
    }

    public void Aliyun(Context context, String endpoint, final String accessKeyId, final String accessKeySecret,
                       final String securityToken, final long expiration, final String bucketName, final String fileUrl,
                       String LocalImagePath, final Handler handler) {
        // The provider returns a token built from the same four arguments on every request, so
        // this client's credentials never change after creation.
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
            }
        };
        // A new client is made on each call and stored in the oss field, which the success
        // callback reads to build the URL.
        oss = new OSSClient(context, endpoint, credentialProvider);

        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, fileUrl,
                LocalImagePath);
        try {
            oss.putObject(putObjectRequest);
            //异步上传
            oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                    // The URL is also kept in the url field, where each later success overwrites
                    // it.
                    url = oss.presignPublicObjectURL(bucketName, fileUrl);
                    Log.i("调试", "url-----" + url);
                    Message msg = Message.obtain();
                    msg.obj = url;
                    msg.what = 5;
                    // sendMessage delivers the result on the handler's looper thread, whatever
                    // thread this callback runs on.
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                    // 请求异常
                    if (e != null) {
                        // 本地异常如网络异常等
                        Message msg = Message.obtain();
                        msg.obj = e;
                        msg.what = 6;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                    }
                    // Both checks run on their own, so if both exceptions are set the handler gets
                    // a 6 and then a 7.
                    if (e1 != null) {
                        // 服务异常
                        Message msg = Message.obtain();
                        msg.obj = e1;
                        msg.what = 7;
                        handler.sendMessage(msg);
                        Log.e("ErrorCode", e1.getErrorCode());
                        Log.e("RequestId", e1.getRequestId());
                        Log.e("HostId", e1.getHostId());
                        Log.e("RawMessage", e1.getRawMessage());
                    }
                }
            });
        } catch (ClientException e) {
            // 同步上传失败时不会再走异步回调，在这里报告
            handler.sendMessage(handler.obtainMessage(6, e));
            e.printStackTrace();
        } catch (ServiceException e) {
            // Codes 6 and 7 match the callback's codes, so the handler need not tell synchronous
            // failures from asynchronous ones.
            handler.sendMessage(handler.obtainMessage(7, e));
            e.printStackTrace();
        }
    }
}
