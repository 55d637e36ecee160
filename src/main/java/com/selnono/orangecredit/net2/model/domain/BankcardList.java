/*
 * Wraps the list of bound cards, and each element is a Parcelable Bankcard.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.List;

public class BankcardList {
    public List<Bankcard> bindBankList;
}
