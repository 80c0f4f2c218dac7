/*
 * Registers this app's Glide components: WebP decoders for stream and buffer sources, an encoder
 * that writes WebP drawables to the disk cache, a loader that turns WebpModel objects into
 * streams, and an OkHttp-backed loader for network URLs. Glide finds the class through its
 * @GlideModule annotation and calls registerComponents while building its singleton.
 */
package com.lanvaria.library.imageloader.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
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

@GlideModule
public class MyGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Turns off Glide's older manifest-declared modules, so only this annotated module
        // configures Glide.
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        WebpByteBufferDecoder byteBufferDecoder = new WebpByteBufferDecoder(
                context,
                glide.getRegistry().getImageHeaderParsers(),
                glide.getArrayPool(),
                glide.getBitmapPool()
        );

        // prepend puts each component ahead of Glide's defaults for the same types, so these WebP
        // decoders try the data before the built-in ones. Both decoders share Glide's header
        // parsers and its array and bitmap pools.
        registry.prepend(
                InputStream.class,
                WebpDrawable.class,
                new WebpStreamDecoder(context, glide.getRegistry().getImageHeaderParsers(), glide.getArrayPool(), glide.getBitmapPool()))
                .prepend(ByteBuffer.class, WebpDrawable.class, byteBufferDecoder)
                .prepend(WebpDrawable.class, new WebpDrawableEncoder())
                .prepend(WebpModel.class, InputStream.class, new FilterModelLoader.FilterModelLoaderFactory());

        // replace drops Glide's default GlideUrl-to-InputStream loaders, so every URL load goes
        // through the OkHttp client built here.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(
                OkHttpClientFactory.createClientBuilder().build()
        ));
    }
}
