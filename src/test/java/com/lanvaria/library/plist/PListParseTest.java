/*
 * Parses property-list XML through PListXMLParser with a PListXMLHandler and checks the tree of
 * Array, Dict and typed values it builds. parse attaches the handler before parsing and reads the
 * finished PList back from the parser's handler. The fixture nests an array of dicts inside a dict
 * inside the root array, with a key after the inner array. The second test checks that dict keys
 * keep document order.
 */
package com.lanvaria.library.plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class PListParseTest {
    /**
     * Holds string, integer, boolean and real values; the second inner dict has no Enable key.
     */
    private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
            + "<plist version=\"1.0\"><array><dict>\n"
            + "<key>Parts</key><array>\n"
            + "  <dict><key>SubArea</key><string>lip</string><key>PartId</key><integer>4001</integer>"
            + "<key>Enable</key><true/></dict>\n"
            + "  <dict><key>SubArea</key><string>brow</string><key>PartId</key><integer>2002</integer></dict>\n"
            + "</array><key>Alpha</key><real>0.7</real></dict></array></plist>";

    private PList parse(String xml) throws Exception {
        PListXMLParser parser = new PListXMLParser();
        parser.setHandler(new PListXMLHandler());
        parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // The plist is taken from the handler after parse returns, when the tree is complete.
        return ((PListXMLHandler) parser.getHandler()).getPlist();
    }

    @Test
    public void parsesNestedDictsAndArrays() throws Exception {
        Array root = (Array) parse(PLIST).getRootElement();
        assertEquals(1, root.size());
        Dict look = (Dict) root.get(0);
        Array parts = look.getConfigurationArray("Parts");
        assertEquals(2, parts.size());
        Dict lip = (Dict) parts.get(0);
        assertEquals("lip", lip.getConfiguration("SubArea").getValue());
        assertEquals(Integer.valueOf(4001), lip.getConfigurationInteger("PartId").getValue());
        // An empty true element reads back as Boolean.TRUE through the generic value type.
        assertEquals(Boolean.TRUE, ((PListValue<?>) lip.getConfigurationObject("Enable")).getValue());
        assertEquals("brow", ((Dict) parts.get(1)).getConfiguration("SubArea").getValue());
        // the key after a nested array still belongs to the outer dict
        assertEquals(0.7, (Double) ((PListValue<?>) look.getConfigurationObject("Alpha")).getValue(), 1e-9);
    }

    @Test
    public void rootDictKeepsKeyOrder() throws Exception {
        // This input has no XML declaration or DOCTYPE; a bare plist element is enough.
        Dict root = (Dict) parse("<plist><dict><key>b</key><string>1</string><key>a</key><string>2</string>"
                + "</dict></plist>").getRootElement();
        // Expects b before a, compared through the key set's string form.
        assertTrue(root.getConfigMap().keySet().toString().equals("[b, a]"));
    }
}
