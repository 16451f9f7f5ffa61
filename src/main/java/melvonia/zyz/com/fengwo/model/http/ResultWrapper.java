/*
 * Generic holder that Jackson fills from a response's Code and Data fields through @JsonProperty
 * on the private fields; HttpUtil supplies T.
 */
package melvonia.zyz.com.fengwo.model.http;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 接口返回的外层结构 {"Code":..,"Data":..}
 */
public class ResultWrapper<T> implements Serializable {

    @JsonProperty
    private int Code;

    @JsonProperty
    private T Data;

    public int getCode() {
        return Code;
    }

    public T getData() {
        return Data;
    }
}
