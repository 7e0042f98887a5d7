/*
 * Checks that Member_Data's natural order, which Collections.sort uses, follows the pinyin field
 * rather than the Chinese name: anna, lisi, zhangsan puts 安娜, 李四, 张三 in that order.
 */
package com.syvatix.aphone.baseapp.model.Circle;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Member_DataTest {
    /**
     * Sets only the two fields the ordering reads or reports.
     */
    private static Member_Data member(String name, String pinyin) {
        Member_Data m = new Member_Data();
        m.name = name;
        m.pinyin = pinyin;
        return m;
    }

    @Test
    public void membersSortByPinyinForTheLetterBar() {
        List<Member_Data> list = new ArrayList<>();
        list.add(member("张三", "zhangsan"));
        list.add(member("李四", "lisi"));
        list.add(member("安娜", "anna"));
        Collections.sort(list);
        assertEquals("安娜", list.get(0).name);
        assertEquals("李四", list.get(1).name);
        assertEquals("张三", list.get(2).name);
    }
}
