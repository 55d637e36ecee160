/*
 * Wraps a list of CreditCard entries.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

public class CreditcardList {
    public List<CreditCard> cardList;

}
