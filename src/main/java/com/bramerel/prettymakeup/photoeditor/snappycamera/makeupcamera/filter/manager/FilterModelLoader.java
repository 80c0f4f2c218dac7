/*
 * Plugs filtered previews into Glide. For a WebpModel that carries a filter, buildLoadData pairs a
 * cache key made from the model with a BitmapDataFetcher. That fetcher reads the image at
 * model.name and applies model.filter at the requested size. Models without a filter are declined
 * by handles, leaving them to other loaders. The nested factory is what gets registered with Glide
 * and builds a new loader on each call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.WebpModel;

import java.io.InputStream;

/**
 * 自定义modelloader
 * 用于更改webp链接获取的过程
 */
public class FilterModelLoader implements ModelLoader<WebpModel, InputStream> {

    /**
     * 我们如何从一个model编译一个指定类型的数据
     */
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull WebpModel model, int width, int height,
                                               @NonNull Options options) {
        // ObjectKey compares with the model's equals and hashCode, so a cached result is reused
        // only for models that WebpModel itself treats as equal.
        return new LoadData<>(
                // 根据什么来判断是否需要重新加载图片, 这里就是单纯的显示了传过来的这个model
                new ObjectKey(model),
                /*
                 * 根据model获取到对应类型的图片后怎么转换成符合规定的数据
                 * 说白了，就是根据model，通过回调拿到一个符合要求的数据
                 */
                new BitmapDataFetcher(Uri.parse(model.name), model.filter, width, height)
        );
    }

    /**
     * 只处理带有滤镜的model
     */
    @Override
    public boolean handles(@NonNull WebpModel model) {
        return model.filter != null;
    }

    /**
     * 创建工厂
     */
    public static final class FilterModelLoaderFactory implements ModelLoaderFactory<WebpModel, InputStream> {

        /**
         * 返回创建的Loader
         */
        @Override
        public ModelLoader<WebpModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new FilterModelLoader();
        }

        /**
         * The loaders hold no resources, so there is nothing to release here.
         */
        @Override
        public void teardown() {

        }
    }
}
