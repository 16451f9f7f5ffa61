/*
 * Reads a text stream line by line and returns the whole text, with each line ending in "\n". It
 * can also fill or update a map from "key: value" lines. An empty map is filled with trimmed
 * pairs. A map that already has entries only gets those keys overwritten, through
 * updateExistingKey. A null map means only the text is returned.
 */
package com.velrovia.sdk.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

public final class CpuInfoReader {

    public static String readCpuInfo(InputStream is, Map<String, String> cpuInfoMap) {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        // a pre-filled map only gets its existing keys updated
        boolean update = cpuInfoMap != null && cpuInfoMap.size() > 0;
        try {
            while (true) {
                String str = reader.readLine();
                if (str == null) {
                    break;
                }
                if (cpuInfoMap != null && str.contains(":")) {
                    // split(":") cuts at every colon, so for "a:b:c" only "b" is kept as the
                    // value. A line like "key:" gives a single element, because split drops
                    // trailing empty strings.
                    String[] split = str.split(":");
                    if (update) {
                        updateExistingKey(cpuInfoMap, split[0], split.length > 1 ? split[1] : "");
                    } else if (split[0].trim().equals("processor")) {
                        // A "processor" line stores its index plus one as "processorcnt". Each
                        // later processor line overwrites it, so after "processor : 3" the value
                        // is "4". A non-numeric index throws NumberFormatException, and only
                        // IOException is caught below.
                        if (split.length > 1) {
                            cpuInfoMap.put("processorcnt", String.valueOf(Integer.parseInt(split[1].trim()) + 1));
                        } else {
                            cpuInfoMap.put("processorcnt", split[0].trim());
                        }
                    } else if (split.length > 1) {
                        cpuInfoMap.put(split[0].trim(), split[1].trim());
                    } else {
                        // A key with no value is stored as its own value.
                        cpuInfoMap.put(split[0].trim(), split[0].trim());
                    }
                }
                output.append(str).append("\n");
            }
        } catch (IOException e) {
            // A read error ends the loop early, and the text read so far is still returned.
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the stream the caller passed in.
                reader.close();
            } catch (IOException e2) {
            }
        }
        return output.toString();
    }

    /**
     * Removes square brackets and surrounding spaces from both key and value. For example,
     * "[ro.x]" and " [1]" become "ro.x" and "1". The value is written only when the map already
     * holds exactly that key, so unknown keys are ignored and the key set never grows.
     */
    private static void updateExistingKey(Map<String, String> cpuInfoMap, String key, String newValue) {
        key = key.replace("[", "").replace("]", "").trim();
        newValue = newValue.replace("[", "").replace("]", "").trim();
        Iterator<String> it = cpuInfoMap.keySet().iterator();
        if (it != null && it.hasNext()) {
            while (it.hasNext()) {
                String sKey = it.next();
                if (sKey.equals(key)) {
                    cpuInfoMap.put(sKey, newValue);
                    return;
                }
            }
        }
    }
}
