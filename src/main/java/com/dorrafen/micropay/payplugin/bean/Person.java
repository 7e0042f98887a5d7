/*
 * Plain mutable holder of a name and an int age; not Serializable.
 */
package com.dorrafen.micropay.payplugin.bean;

public class Person {
    public String name;
    public int age;
}
