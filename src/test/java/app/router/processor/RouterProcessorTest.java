/*
 * Compiles two small sources with RouterProcessor attached, checks that it wrote a wrapper source
 * and a factory class, then loads that factory and asks it for fragments by path. The generated
 * DemoBaseClassFactory must create DemoFragment for its path with the given arguments and return
 * null for an unknown path.
 */
package app.router.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.component.router.factory.ARouterClassFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Robolectric supplies working Bundle and Fragment classes for the loaded factory to use.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterProcessorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void generatesWrapperAndFactoryThatCreateTheRoutedFragment() throws Exception {
        File src = tmp.newFolder("src");
        File out = tmp.newFolder("out");
        // DemoBase carries RouterFactory, and the factory the test loads is named after it;
        // DemoFragment carries RouterPath, which registers it under the path the test asks for.
        File base = write(src, "DemoBase.java", "package demo;\n"
                + "@app.router.annotation.RouterFactory\n"
                + "public abstract class DemoBase extends androidx.fragment.app.Fragment {}\n");
        File routed = write(src, "DemoFragment.java", "package demo;\n"
                + "@app.router.annotation.RouterPath(path = \"/demo\")\n"
                + "public class DemoFragment extends DemoBase {}\n");

        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager files = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8);
        // Generated sources and classes both go to out, and the test's own classpath lets javac
        // resolve the annotations and Fragment.
        JavaCompiler.CompilationTask task = javac.getTask(null, files, null,
                Arrays.asList("-d", out.getPath(), "-s", out.getPath(),
                        "-cp", System.getProperty("java.class.path")),
                null, files.getJavaFileObjects(base, routed));
        // Setting the processor directly runs it without discovering it from the classpath.
        task.setProcessors(Collections.singletonList(new RouterProcessor()));
        assertTrue("generated sources compile", task.call());
        assertTrue(new File(out, "com/android/component/router/wrapper/DemoFragmentARouterClassWrapper.java").isFile());

        // The test's class loader is the parent, so the loaded factory shares ARouterClassFactory,
        // Fragment and Bundle with the test, and the cast holds.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{out.toURI().toURL()}, getClass().getClassLoader())) {
            ARouterClassFactory<Fragment> factory = (ARouterClassFactory<Fragment>) loader
                    .loadClass("com.android.component.router.factory.DemoBaseClassFactory")
                    .getDeclaredConstructor().newInstance();
            Bundle args = new Bundle();
            args.putString("photo", "a.jpg");
            Fragment fragment = factory.create("/demo", args);
            assertEquals("demo.DemoFragment", fragment.getClass().getName());
            // The arguments given to create must reach the fragment.
            assertEquals("a.jpg", fragment.getArguments().getString("photo"));
            assertNull(factory.create("/missing", args));
        }
    }
}
