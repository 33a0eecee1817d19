/*
 * Empty base class that the Facebook and Google helper classes extend.
 */
package com.tortetro.anysdk.abroad.third;

public class SnailAbroadThirdBase {

    public SnailAbroadThirdBase() {
    }

}
