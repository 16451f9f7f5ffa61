/*
 * Runs the device helpers under Robolectric: cpuinfo parsing into empty and prefilled maps, file
 * copying, PrefsStore reads and writes, and system property lookup.
 */
package com.velrovia.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceSdkTest {

    /**
     * Holds two processor lines, a key with an empty value, a key in brackets and a line with no
     * colon.
     */
    private static final String CPU = "processor\t: 0\nprocessor\t: 1\nHardware\t: Qualcomm\nFeatures\t:\n[ro.x]: [1]\nplain line\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readCpuInfoFillsAnEmptyMap() {
        Map<String, String> map = new HashMap<String, String>();
        String text = CpuInfoReader.readCpuInfo(new ByteArrayInputStream(CPU.getBytes()), map);
        // The whole input comes back unchanged as text while the map is being filled.
        assertEquals(CPU, text);
        // Processor lines are counted into processorcnt rather than stored one by one.
        assertEquals("2", map.get("processorcnt"));
        assertEquals("Qualcomm", map.get("Hardware"));
        // With an empty map, a key whose value is empty is stored with its own name as the value.
        assertEquals("Features", map.get("Features"));
        assertEquals("[1]", map.get("[ro.x]"));
    }

    @Test
    public void readCpuInfoOnlyUpdatesKeysOfAFilledMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ro.x", "old");
        map.put("Features", "old");
        CpuInfoReader.readCpuInfo(new ByteArrayInputStream("[ro.x]: [1]\n[ro.y]: [2]\nFeatures\t:\n".getBytes()), map);
        // With a prefilled map only keys already present are updated: "[ro.x]" loses its brackets
        // to match ro.x, [ro.y] is not added, and Features becomes "", unlike the empty-map case.
        assertEquals("1", map.get("ro.x"));
        assertEquals("", map.get("Features"));
        assertEquals(2, map.size());
    }

    @Test
    public void copyFileReplacesTargetAndFailsOnMissingSource() throws Exception {
        File source = tmp.newFile("a");
        Files.write(source.toPath(), "new".getBytes());
        File target = tmp.newFile("b");
        Files.write(target.toPath(), "older content".getBytes());
        assertTrue(FileOps.copyFile(source, target));
        // The target is replaced whole, so no tail of the longer old content is left after "new".
        assertEquals("new", new String(Files.readAllBytes(target.toPath())));
        assertFalse(FileOps.copyFile(new File(tmp.getRoot(), "missing"), target));
    }

    @Test
    public void prefsStoreRoundTripsAndSkipsEmpty() {
        PrefsStore.init(RuntimeEnvironment.getApplication());
        PrefsStore.putValue("mode", "2");
        PrefsStore.putValue("empty", "");
        assertEquals("2", PrefsStore.getValue("mode"));
        assertEquals("", PrefsStore.getValue("empty"));
        // An empty stored value and a key that was never stored both read back as "".
        assertEquals("", PrefsStore.getValue("unknown"));
    }

    @Test
    public void systemPropsReadsAndroidProperties() {
        // The shadow override is the value SystemProps must return for this property.
        ShadowSystemProperties.override("ro.product.brand", "elfin");
        assertEquals("elfin", SystemProps.getProperty("ro.product.brand"));
    }
}
