/*
 * Application base that builds the shared AsyncHttpClient at startup and hands it to subclasses
 * through onInit for configuration. It then initialises the image loader with memory and disk
 * caching on by default. Subclasses override onInit and imageDiskCache; all other code reaches the
 * client through getHttpClient.
 */
package com.telsario.pzlibrary;

import android.app.Application;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsario.pzlibrary.http.ApiHttpClient;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.File;

/**
 * 应用基类: 创建唯一的 AsyncHttpClient, 交给 onInit 设置, 并初始化图片加载.
 */
public class App extends Application {

	private static AsyncHttpClient sHttpClient;

	/** 所有请求共用的客户端 */
	public static AsyncHttpClient getHttpClient() {
		// Creates a client if onCreate has not run yet; onCreate always assigns a fresh one,
		// replacing any created here.
		if (sHttpClient == null) {
			sHttpClient = newHttpClient();
		}
		return sHttpClient;
	}

	/**
	 * 每个请求用自己的 HttpContext (父级是共用的, 如 cookie): 请求的连接记在 context 里,
	 * 同时进行的请求共用一个就会读到别的请求已释放的连接.
	 */
	private static AsyncHttpClient newHttpClient() {
		return new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
					HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
				// A BasicHttpContext built on a parent falls back to the parent for attributes it
				// does not hold itself. Shared items still resolve, while each request's own
				// entries stay in its private context.
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
			}
		};
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sHttpClient = newHttpClient();
		// onInit gets the same instance that getHttpClient returns afterwards, so headers set
		// there apply to every later request.
		onInit(new ApiHttpClient(sHttpClient), sHttpClient);
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).build());
		File dir = imageDiskCache();
		// When null, no diskCache call is made on the builder.
		if (dir != null) {
			builder.diskCache(new UnlimitedDiskCache(dir));
		}
		ImageLoader.getInstance().init(builder.build());
	}

	/** 子类在这里设置请求头等 */
	public void onInit(ApiHttpClient apiHttpClient, AsyncHttpClient httpClient) {
	}

	/** 图片磁盘缓存目录, null 表示不用磁盘缓存 */
	public File imageDiskCache() {
		return null;
	}
}
