/*
 * Fetches an image by URL through HttpUtil.getImage1 after first checking that the network is up.
 * The returned bag's errorCode is matched against fixed markers: a match sets a failure message,
 * and any other code marks the bag as ok.
 */
package com.syvatix.aphone.baseapp.dao.common;

import com.syvatix.aphone.baseapp.common.entity.ImageBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.NetworkDetector;

public class Base {
    public static ImageBag getImage(String photoUrl) {
        ImageBag result;
        // When there is no network no request is made, and isOk stays as the new bag left it.
        if (!NetworkDetector.detect()) {
            result = new ImageBag();
            result.message = "网络故障，请稍后再试!";
        } else {
            result = HttpUtil.getImage1(photoUrl);
            if (result.errorCode.equals("<@>100<@>")) {
                result.message = "请求超时!";
            } else if (result.errorCode.equals("<@>101<@>")) {
                result.message = "IO错误!";
            } else if (result.errorCode.equals("<@>102<@>")) {
                result.message = "请求失败!";
            } else if (result.errorCode.equals("<@>102<@>")) {
                result.message = "响应失败!";
            } else {
                // Only an errorCode that matches none of the markers reaches this branch and sets
                // isOk.
                result.isOk = true;
            }
        }

        return result;
    }
}
