/*
 * Parses API response bodies into ResultWrapper with one shared ObjectMapper set to skip JSON
 * properties the target classes do not have.
 */
package melvonia.zyz.com.fengwo.utils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

import melvonia.zyz.com.fengwo.model.http.ResultWrapper;

/**
 * 接口返回数据解析
 */
public class HttpUtil {

    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * 把 {"Code":..,"Data":..} 解析为ResultWrapper，解析失败返回null
     */
    public static <T> ResultWrapper<T> dataSwitch(String json, Class<T> dataClass) {
        try {
            // Building ResultWrapper<dataClass> as a parametric type makes Data deserialize as
            // dataClass rather than a generic map; malformed JSON is logged and yields null.
            return mapper.readValue(json, mapper.getTypeFactory().constructParametricType(ResultWrapper.class, dataClass));
        } catch (IOException e) {
            ZLog.d("HttpUtil", "dataSwitch failed: " + e.getMessage());
            return null;
        }
    }
}
