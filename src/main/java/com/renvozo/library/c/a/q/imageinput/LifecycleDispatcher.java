/*
 * Fans host lifecycle callbacks out to the camera-attach listeners registered with a NodesServer.
 * Each callback fetches the server's state nodes and, in list order, calls one
 * CameraAttachListener hook on every node that implements it, passing the container the Builder
 * built from the host. setNodesServer must be called before any callback, since each one reads
 * nodesServer. The mapping: onCreate to onSaveAttachedCamera, onViewCreated to
 * onRestoreStartedCamera, onStart to onStartAttachedCamera, onResume to onStopAttachedCamera,
 * onPause to onAttachCamera, onStop to onDetachCamera, onSaveInstanceState to
 * onRestoreAttachedCamera, onDestroy to onDestroyAttachedCamera.
 */
package com.renvozo.library.c.a.q.imageinput;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.nodes.NodesServerAware;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.base.BaseListener;

import java.util.ArrayList;

public class LifecycleDispatcher implements NodesServerAware, PreviewLifecycle {
    private NodesServer nodesServer;
    /**
     * Container built once by the Builder and passed to every hook.
     */
    private CameraContainer2 camera;

    private LifecycleDispatcher(LifecycleDispatcher.Builder builder) {
        this.camera = builder.camera;
    }

    private void dispatchViewCreated(@NonNull CameraContainer2 camera, Bundle saveInstance) {
        ArrayList<BaseListener> nodes = this.nodesServer.getStateNodes();
        // The size is read once, so the loop visits only the nodes present when it starts; nodes
        // that do not implement CameraAttachListener are skipped.
        int size = nodes.size();

        for (int i = 0; i < size; ++i) {
            NodesServerAware nodesServerAware = nodes.get(i);
            if (nodesServerAware instanceof CameraAttachListener) {
                ((CameraAttachListener) nodesServerAware).onRestoreStartedCamera(camera, saveInstance);
            }
        }

    }

    private CameraContainer2 getCamera() {
        return this.camera;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle saveInstance) {
        // Passes the stored container and ignores the view argument.
        this.dispatchViewCreated(this.camera, saveInstance);
    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    @Override
    public NodesServer getNodesServer() {
        return this.nodesServer;
    }

    @Override
    public void onCreate(@Nullable Bundle saveInstance) {
        // Each node first gets onSaveAttachedCamera with the incoming saved-state bundle, which
        // may be null.
        ArrayList<BaseListener> nodes = this.nodesServer.getStateNodes();
        int size = nodes.size();

        for (int i = 0; i < size; ++i) {
            NodesServerAware nodesServerAware = nodes.get(i);
            if (nodesServerAware instanceof CameraAttachListener) {
                ((CameraAttachListener) nodesServerAware).onSaveAttachedCamera(this.getCamera(), saveInstance);
            }
        }
        // For an activity container, the view-created dispatch follows at once with the same
        // bundle, after every node has had onSaveAttachedCamera.
        if (this.camera.isActivityContainer()) {
            this.dispatchViewCreated(this.camera, saveInstance);
        }

    }

    @Override
    public void onDestroy() {
        ArrayList<BaseListener> nodes = this.nodesServer.getStateNodes();
        int size = nodes.size();

        for (int i = 0; i < size; ++i) {
            NodesServerAware nodesServerAware = nodes.get(i);
            if (nodesServerAware instanceof CameraAttachListener) {
                ((CameraAttachListener) nodesServerAware).onDestroyAttachedCamera(this.getCamera());
            }
        }

    }

    @Override
    public void onPause() {
        // onPause dispatches onAttachCamera, which takes no bundle.
        ArrayList<BaseListener> nodes = this.nodesServer.getStateNodes();
        int size = nodes.size();

        for (int i = 0; i < size; ++i) {
            NodesServerAware nodesServerAware = nodes.get(i);
            if (nodesServerAware instanceof CameraAttachListener) {
                ((CameraAttachListener) nodesServerAware).onAttachCamera(this.getCamera());
            }
        }
    }

    @Override
    public void onResume() {
        ArrayList<BaseListener> nodes = this.nodesServer.getStateNodes();
        int size = nodes.size();

        for (int i = 0; i < size; ++i) {
            NodesServerAware nodesServerAware = nodes.get(i);
            if (nodesServerAware instanceof CameraAttachListener) {
                ((CameraAttachListener) nodesServerAware).onStopAttachedCamera(this.getCamera());
            }
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The outgoing state bundle is handed to onRestoreAttachedCamera.
        ArrayList<BaseListener> nodes = this.nodesServer.getStateNodes();
        int size = nodes.size();

        for (int i = 0; i < size; ++i) {
            NodesServerAware nodesServerAware = nodes.get(i);
            if (nodesServerAware instanceof CameraAttachListener) {
                ((CameraAttachListener) nodesServerAware).onRestoreAttachedCamera(this.getCamera(), outState);
            }
        }

    }

    @Override
    public void onStart() {
        ArrayList<BaseListener> nodes = this.nodesServer.getStateNodes();
        int size = nodes.size();

        for (int i = 0; i < size; ++i) {
            NodesServerAware nodesServerAware = nodes.get(i);
            if (nodesServerAware instanceof CameraAttachListener) {
                ((CameraAttachListener) nodesServerAware).onStartAttachedCamera(this.getCamera());
            }
        }

    }

    @Override
    public void onStop() {
        ArrayList<BaseListener> nodes = this.nodesServer.getStateNodes();
        int size = nodes.size();

        for (int i = 0; i < size; ++i) {
            NodesServerAware nodesServerAware = nodes.get(i);
            if (nodesServerAware instanceof CameraAttachListener) {
                ((CameraAttachListener) nodesServerAware).onDetachCamera(this.getCamera());
            }
        }

    }

    public static class Builder {
        private CameraContainer2 camera;

        /**
         * Accepts the host as an Object and wraps it in a new CameraContainer2.
         */
        public Builder(Object fragmentOrSupportFragment) {
            this.camera = new CameraContainer2(fragmentOrSupportFragment);
        }

        public LifecycleDispatcher build() {
            return new LifecycleDispatcher(this);
        }
    }
}
