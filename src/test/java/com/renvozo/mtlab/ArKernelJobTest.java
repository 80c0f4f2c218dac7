/*
 * Parses a small makeup plist through ARKernelInterfaceJNI and walks the parsed data into part
 * controls and parameter controls. Values set on a control must survive a fresh walk of the same
 * data, which shows that the data holds them, not the Java wrappers. Deleting the configuration
 * clears its native handle, and the kernel is released at the end. A bad path still gives a data
 * object that only reports a failed parse.
 */
package com.renvozo.mtlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/**
 * A makeup part's parameters are set and read back through the AR kernel interface classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ArKernelJobTest {

    @Test
    public void makeupPartParametersAreKept() throws Exception {
        File plist = File.createTempFile("makeup", ".plist");
        try (FileWriter w = new FileWriter(plist)) {
            // One part of type 1 with one slider parameter (flag 4133, default 0.5), plus a
            // top-level DefaultAlpha of 80.
            w.write("<plist version=\"1.0\"><dict><key>DefaultAlpha</key><integer>80</integer>"
                    + "<key>Parts</key><array><dict><key>PartType</key><integer>1</integer>"
                    + "<key>Params</key><array><dict><key>ParamFlag</key><integer>4133</integer>"
                    + "<key>DefaultValue</key><real>0.5</real></dict></array></dict></array></dict></plist>");
        }
        ARKernelInterfaceJNI kernel = new ARKernelInterfaceJNI();
        // Initialized before parsing; the unreadable-path test below parses without this call.
        kernel.initialize();
        ARKernelPlistDataInterfaceJNI data = kernel.parserMTDataConfiguration(plist.getPath(), plist.getParent(), "", -1);
        // The file is deleted right after parsing, so every later read comes from the parsed data,
        // not from disk.
        plist.delete();
        assertTrue(data.isParseSuccess());
        assertEquals(80, data.getDefaultAlpha());

        ARKernelPartControlInterfaceJNI[] parts = data.getPartControl();
        assertEquals(1, parts.length);
        // Part type 1 comes back as a static part control.
        assertTrue(parts[0] instanceof ARKernelStaticPartControlInterfaceJNI);
        // The only parameter is assumed to be a slider; the cast fails if the plist gives it
        // another type.
        ARKernelParamSliderControlJNI slider = (ARKernelParamSliderControlJNI) parts[0].getParamControl()[0];
        assertEquals(4133, slider.getParamFlag());
        // Before any change, the slider's current value is the plist's DefaultValue.
        assertEquals(0.5f, slider.getCurrentValue(), 1e-6f);
        slider.setCurrentValue(0.9f);
        // The new value is dispatched after it is set, before the fresh read below.
        slider.dispatch();
        parts[0].setPartControlVisible(false);

        // read back through a fresh walk of the plist data
        ARKernelPartControlInterfaceJNI part = data.getPartControl()[0];
        assertFalse(part.getPartControlVisible());
        assertEquals(0.9f, ((ARKernelParamSliderControlJNI) part.getParamControl()[0]).getCurrentValue(), 1e-6f);

        kernel.deleteConfiguration(data);
        // After deleteConfiguration the data's native handle reads 0.
        assertEquals(0, data.getNativeInstance());
        kernel.release();
    }

    @Test
    public void unreadablePlistStillGivesDataThatFailedToParse() {
        ARKernelInterfaceJNI kernel = new ARKernelInterfaceJNI();
        // A missing file does not throw; the failure shows up only through isParseSuccess.
        ARKernelPlistDataInterfaceJNI data = kernel.parserMTDataConfiguration("/no/such/makeup.plist", "", "", 1);
        assertFalse(data.isParseSuccess());
        // Failed data has no part array at all, not an empty one.
        assertNull(data.getPartControl());
        kernel.release();
    }
}
