/*
 * Memoises compiled shader programs by their vertex and fragment source, so ShaderHelper builds
 * each distinct pair once until clear empties the map.
 */
package com.renvozo.library.opengl.cache;

import com.renvozo.library.opengl.utils.ShaderHelper;

import java.util.HashMap;
import java.util.Map;

public class ProgramCache {
    private Map<String, Integer> cache = new HashMap<>();

    public int getProgram(String vs, String fs) {
        // Both sources go into the key with fixed labels, so one fragment shader paired with two
        // vertex shaders gets two entries.
        String key = new StringBuilder()
                .append("v: ")
                .append(vs)
                .append("- f: ")
                .append(fs)
                .toString();
        Integer program = cache.get(key);
        if (program == null) {
            program = ShaderHelper.buildProgram(vs, fs);
            cache.put(key, program);
        }
        return program;
    }

    public void clear() {
        cache.clear();
    }
}
