/*
 * Pins down CommonUtils' text checks with fixed samples, then drives a FormValidator over two
 * EditTexts and a CheckBox under Robolectric and checks that it keeps a Button in step. Every
 * assertion there follows a single setText or setChecked, so the button must update synchronously
 * with each edit.
 */
package com.selnono.orangecredit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selnono.orangecredit.third.witness.ButtonEnablerImpl;
import com.selnono.orangecredit.third.witness.CheckBoxWatcher;
import com.selnono.orangecredit.third.witness.EditTextWatcher;
import com.selnono.orangecredit.third.witness.EmptyValueRule;
import com.selnono.orangecredit.third.witness.FormValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input rules the account and card screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {

    @Test
    public void phoneNameIdNumberAndMasking() {
        assertTrue(CommonUtils.isPhoneNumber("13800138000"));
        assertTrue(CommonUtils.isPhoneNumber("19912345678"));
        // Ten and twelve digits both fail, so exactly eleven are required.
        assertFalse(CommonUtils.isPhoneNumber("1380013800"));
        assertFalse(CommonUtils.isPhoneNumber("138001380001"));
        // A second digit of 2 is refused, while 3 and 9 pass.
        assertFalse(CommonUtils.isPhoneNumber("12800138000"));
        assertFalse(CommonUtils.isPhoneNumber("1380013800a"));
        assertFalse(CommonUtils.isPhoneNumber(null));

        assertTrue(CommonUtils.isChineseName("张三"));
        // A middle dot joining two parts passes; a single character or a trailing dot does not.
        assertTrue(CommonUtils.isChineseName("阿卜杜·热合曼"));
        assertFalse(CommonUtils.isChineseName("张"));
        assertFalse(CommonUtils.isChineseName("Zhang San"));
        assertFalse(CommonUtils.isChineseName("张·"));
        assertFalse(CommonUtils.isChineseName(null));

        assertTrue(CommonUtils.isIdNumber("11010519491231002X"));
        assertTrue(CommonUtils.isIdNumber("11010519491231002x"));
        // 29 February passes in 2000, a leap year, but the same date fails in 1999 below.
        assertTrue(CommonUtils.isIdNumber("110105200002290013"));
        assertFalse("wrong check character", CommonUtils.isIdNumber("110105194912310021"));
        assertFalse("no 29 Feb in 1999", CommonUtils.isIdNumber("110105199902290013"));
        assertFalse("15-digit old number", CommonUtils.isIdNumber("110105491231002"));
        assertFalse(CommonUtils.isIdNumber(null));

        // The four digits after the first three are masked; a five-digit input comes back
        // unchanged.
        assertEquals("138****5678", CommonUtils.maskPhoneNumber("13812345678"));
        assertEquals("12345", CommonUtils.maskPhoneNumber("12345"));
    }

    @Test
    public void buttonEnabledOnlyWhileEveryWatchedFieldIsFilled() {
        Context context = RuntimeEnvironment.getApplication();
        EditText phone = new EditText(context);
        EditText bank = new EditText(context);
        CheckBox agree = new CheckBox(context);
        Button submit = new Button(context);
        // The bank field starts on the placeholder that EmptyValueRule is given, so it counts as
        // unfilled from the start.
        bank.setText("请选择");
        FormValidator validator = new FormValidator(3);
        validator.setButtonEnabler(new ButtonEnablerImpl(submit));
        validator.addFieldListener(new EditTextWatcher(phone));
        validator.addFieldListener(new EmptyValueRule(bank, "请选择"));
        validator.addFieldListener(new CheckBoxWatcher(agree));
        // Listeners are added before start(); with all fields empty, the button starts disabled.
        validator.start();
        assertFalse(submit.isEnabled());

        phone.setText("13800138000");
        agree.setChecked(true);
        assertFalse("placeholder counts as empty", submit.isEnabled());
        bank.setText("招商银行");
        assertTrue(submit.isEnabled());

        // Fields are rechecked on each change: unchecking disables the button, and clearing the
        // phone keeps it disabled even after the box is checked again.
        agree.setChecked(false);
        assertFalse(submit.isEnabled());
        agree.setChecked(true);
        phone.setText("");
        assertFalse(submit.isEnabled());
    }
}
