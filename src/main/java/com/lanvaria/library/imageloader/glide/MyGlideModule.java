package com.lanvaria.library.imageloader.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.lanvaria.library.imageloader.webp.WebpDrawable;
import com.lanvaria.library.imageloader.webp.decode.WebpByteBufferDecoder;
import com.lanvaria.library.imageloader.webp.decode.WebpStreamDecoder;
import com.lanvaria.library.imageloader.webp.encode.WebpDrawableEncoder;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterModelLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.WebpModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.connection.OkHttpClientFactory;

import java.io.InputStream;
import java.nio.ByteBuffer;

@com.bumptech.glide.k.c_2
public class MyGlideModule extends com.bumptech.glide.o.a_2 {

    /**
     * Returning false keeps Glide from also reading modules declared in the manifest, so only this
     * module's setup applies.
     */
    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Both WebP decoders take the same context, pools and settings from this Glide instance,
        // so stream and buffer inputs decode the same way.
        WebpByteBufferDecoder byteBufferDecoder = new WebpByteBufferDecoder(
                context,
                glide.h().a(),
                glide.c(),
                glide.d()
        );

        // Registers WebP decoding for streams and buffers, the source encoder for the disk cache,
        // and the WebpModel loader.
        registry.b(
                InputStream.class,
                WebpDrawable.class,
                new WebpStreamDecoder(context, glide.h().a(), glide.c(), glide.d()))
                .b(ByteBuffer.class, WebpDrawable.class, byteBufferDecoder)
                .b(WebpDrawable.class, new WebpDrawableEncoder())
                .b(WebpModel.class, InputStream.class, new FilterModelLoader.FilterModelLoaderFactory());

        // Replaces the default URL loader so network images go through the app's shared OkHttp
        // client settings.
        registry.c(com.bumptech.glide.load.k.g.class, InputStream.class, new OkHttpUrlLoader.Factory(
                OkHttpClientFactory.createClientBuilder().build()
        ));
    }
}
