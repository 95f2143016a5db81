/*
 * A fresh instance of the given class supplies the key, and parseJson fills it from the object, or
 * from each array element, under that key. Every exception is logged at debug and becomes null, so
 * callers can't tell the causes apart.
 */
package com.peltemex.sdk.util;

import com.peltemex.sdk.model.BaseModel;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析服务器应答中位于模型 getKey() 之下的数据; 无应答、非 JSON、无此键或数组为空时返回 null
 */
public class JsonParser {

    public static BaseModel parseObject(Class<? extends BaseModel> clazz, String text) {
        try {
            // The class needs a public no-argument constructor, or newInstance throws and null is
            // returned.
            BaseModel model = clazz.newInstance();
            model.parseJson(new JSONObject(text).getJSONObject(model.getKey()));
            return model;
        } catch (Exception e) {
            LogUtil.debug(JsonParser.class, e.getMessage());
        }
        return null;
    }

    public static BaseModel[] parseArray(Class<? extends BaseModel> clazz, String text) {
        try {
            JSONArray array = new JSONObject(text).getJSONArray(clazz.newInstance().getKey());
            if (array.length() == 0) {
                return null;
            }
            // Array.newInstance builds an array of the real subclass, so the result can be cast
            // to, for example, Channel[].
            BaseModel[] models = (BaseModel[]) Array.newInstance(clazz, array.length());
            for (int i = 0; i < array.length(); ++i) {
                models[i] = clazz.newInstance();
                models[i].parseJson(array.getJSONObject(i));
            }
            return models;
        } catch (Exception e) {
            LogUtil.debug(JsonParser.class, e.getMessage());
        }
        return null;
    }
}
