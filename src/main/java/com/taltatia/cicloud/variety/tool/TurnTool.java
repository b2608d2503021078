/*
 * Turns integer coin amounts into money strings with two decimals.
 */
package com.taltatia.cicloud.variety.tool;

import com.taltatia.cicloud.common.utils.ArithmeticUtils;

import java.text.DecimalFormat;

public class TurnTool {

    /**
     * coinMoney divides by 100 twice, first to a whole value here and then to two decimals.
     * formatMoney divides once, so 12345 becomes "123.45".
     */
    public long coinTurnFen(long systemCoin) {
        double dvolume = ArithmeticUtils.divDown(systemCoin, 100.0,0);
        return (long) dvolume;
    }
    public String coinMoney(long systemCoin) {
        long coinTurnFen = coinTurnFen(systemCoin);
        // The "#0.00" pattern keeps a leading zero and exactly two decimals, so 0.5 prints "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        double dvolume = ArithmeticUtils.div(coinTurnFen, 100.0,2);
        return decimalFormat.format(dvolume);
    }
    public String formatMoney(long systemCoin) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        double dvolume = ArithmeticUtils.div(systemCoin, 100.0,2);
        return decimalFormat.format(dvolume);
    }
}
