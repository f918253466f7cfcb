/*
 * Builds one static table when the class loads. payWords maps a locale tag to a map from word key
 * to display text, and en_EN is the only tag filled here. Some texts are pieces that the callers
 * join with other text, such as show_balance and the pay_success pair, so their spaces and
 * punctuation at the ends matter.
 */
package com.bravalio.platform.android.pay;

import java.util.HashMap;

/**
 * Texts of the pay windows, keyed first by locale tag and then by word key, like
 * XinydMessages.messages. PayUtils.getWords looks a key up in Constant.language and falls back to
 * en_EN, so en_EN holds every key the pay code asks for.
 */
public class PayTranslation {

    /**
     * Only the reference is final. The maps inside are ordinary HashMaps, so a put made anywhere
     * else changes the text that every later lookup returns.
     */
    public static final HashMap<String, HashMap<String, String>> payWords;

    static {
        payWords = new HashMap<String, HashMap<String, String>>();

        // EN
        // "****" in extra_currency and "*****" in recharge_tip_content are replaced by the callers.
        // show_balance opens a bracket that the callers close after the amount. Some texts go
        // through Html.fromHtml, so none of them holds markup characters.
        HashMap<String, String> enWords = new HashMap<String, String>();
        // General labels shared by the pay windows: titles, the method chooser and the navigation
        // buttons.
        enWords.put("all", "All");
        enWords.put("horizontal_title", "Recharge");
        enWords.put("need_pay", "Amount to pay");
        enWords.put("choose_pay_method", "Choose a payment method");
        enWords.put("pay_method", "Payment methods");
        enWords.put("more", "More");
        enWords.put("recharge", "Pay");
        enWords.put("confirm", "Confirm");
        enWords.put("confirm_and_pay", "Confirm and pay");
        enWords.put("confirm_pay_info", "Confirm the payment");
        enWords.put("back_to_upper", "Back");
        enWords.put("back_to_game", "Back to the game");
        enWords.put("back_after_invoice", "Send the invoice details and go back to the game");
        // Texts for the screen where the user picks a fixed amount or types one, plus the warning
        // when neither is given.
        enWords.put("any_amount_btn", "Other amount");
        enWords.put("fixed_amount_custom", "Enter an amount");
        enWords.put("fixed_amount_not_empty", "Please choose or enter an amount");
        enWords.put("extra_currency", "Extra ****% bonus");
        enWords.put("show_balance", "(Balance: ");
        // Labels followed by a figure, so each one ends with a colon.
        enWords.put("current_balance", "Current balance:");
        enWords.put("still_need_pay", "Still to pay:");
        enWords.put("pay_amount", "Amount to pay:");
        enWords.put("input_email_address", "Enter your e-mail address");
        enWords.put("recharge_tip", "Recharge tips");
        enWords.put("recharge_tip_content", "Please recharge only through the official ***** payment channels. Payments made through other channels cannot be guaranteed.");
        // The waiting text and the not-yet-confirmed text shown while a payment's result is
        // checked.
        enWords.put("recharge_search", "Checking the payment result...");
        enWords.put("search_recharge_failed", "The payment has not been confirmed yet. Please check again later.");
        enWords.put("pay_result_tip", "Payment result");
        // pay_success_1 ends with a space and pay_success_2 starts with a full stop, so text
        // placed between them reads as one sentence.
        enWords.put("pay_success_1", "You have bought ");
        enWords.put("pay_success_2", ". It will arrive in the game shortly.");
        enWords.put("common_text1", "You will be taken to the payment page to finish the payment.");
        enWords.put("common_text2", "Tips");
        enWords.put("common_text3", "The item is delivered once the payment is confirmed. If it does not arrive, please contact customer service.");
        enWords.put("one_card_tip", "Enter the number of a prepaid card. Its whole value is added to your account.");
        // web_atm_text is web_atm_text1 and web_atm_text2 joined with a space. A change to one of
        // them has to be made in the combined text too, or the screens disagree.
        enWords.put("web_atm_text", "Pay with a card reader and your bank card through WebATM. The item is delivered once the bank confirms the transfer.");
        enWords.put("web_atm_text1", "Pay with a card reader and your bank card through WebATM.");
        enWords.put("web_atm_text2", "The item is delivered once the bank confirms the transfer.");
        // MyCard texts: the intro, the field labels and hints, and the empty-field warnings for
        // the card number and password.
        enWords.put("mycard_pay_tip_content", "Pay with a MyCard point card or your MyCard member account. The item is delivered once MyCard confirms the payment.");
        enWords.put("mycard_number", "Card number");
        enWords.put("mycard_password", "Card password");
        enWords.put("enter_mycard_number", "Enter the card number");
        enWords.put("enter_mycard_password", "Enter the card password");
        enWords.put("my_card_number_not_empty", "The card number must not be empty");
        enWords.put("my_card_password_not_empty", "The card password must not be empty");
        // Bank transfer texts. The *_content values are fixed texts shown next to their labels,
        // not hints for input.
        enWords.put("bank_text1", "Please transfer the amount to this account:");
        enWords.put("pay_bank_info", "Bank transfer details");
        enWords.put("bank_name", "Bank name:");
        enWords.put("bank_name_content", "Sample Bank");
        enWords.put("virtual_bank_name_content", "Sample Bank (virtual account)");
        enWords.put("bank_code", "Bank code:");
        enWords.put("bank_account", "Bank account:");
        enWords.put("account_name", "Account name:");
        enWords.put("account_name_content", "Sample Trading Co.");
        enWords.put("account_last_five_num", "Last 5 digits of your account");
        enWords.put("enter_account_num", "Enter the last 5 digits of your account");
        enWords.put("pay_name", "Payer's name");
        enWords.put("enter_pay_name", "Enter the payer's name");
        enWords.put("pay_bank", "Paying bank");
        enWords.put("enter_pay_bank", "Enter the paying bank");
        enWords.put("pay_time", "Time of transfer");
        // Warnings shown when a required field of the bank or invoice forms is left empty.
        enWords.put("bank_account_not_empty", "Please enter the last 5 digits of your account");
        enWords.put("bank_name_not_empty", "Please enter the paying bank");
        enWords.put("name_not_empty", "Please enter the name");
        enWords.put("address_not_empty", "Please enter the mailing address");
        enWords.put("zip_code_not_empty", "Please enter the zip code");
        enWords.put("operation_instructions", "How it works");
        enWords.put("bank_tip", "After the transfer, fill in its details and confirm. The item is delivered once the transfer is checked.");
        // Texts for paying through a virtual account, including its crediting time.
        enWords.put("transfer_time", "Crediting time");
        enWords.put("transfer_time_content", "A transfer to the virtual account is credited within 30 minutes.");
        enWords.put("virtual_account", "Virtual account:");
        enWords.put("vir_bank_result_tip", "Please transfer the amount to the virtual account above. The item is delivered once the transfer arrives.");
        // Customer service texts: the contact prompt and the service hours for bank transfers.
        enWords.put("vip_manager", "VIP service");
        enWords.put("vip_manager_content1", "Questions about your payment?");
        enWords.put("vip_manager_content2", "Contact customer service in the game.");
        enWords.put("service_time", "Service hours");
        enWords.put("service_time_bank1", "Monday to Friday, 9:00 to 18:00");
        enWords.put("service_time_bank2", "Transfers made outside these hours are checked on the next working day.");
        // Invoice texts: donating the invoice, or asking for one with the name, mailing address
        // and zip code.
        enWords.put("donations", "Donate the invoice");
        enWords.put("ask_for_invoice", "Ask for an invoice");
        enWords.put("invoice_tip", "The electronic invoice will be donated to a charity.");
        enWords.put("real_name", "Real name");
        enWords.put("enter_real_name", "Enter your real name");
        enWords.put("mail_address", "Mailing address");
        enWords.put("enter_mail_address", "Enter your mailing address");
        enWords.put("zip_code", "Zip code");
        enWords.put("enter_zip_code", "Enter the zip code");
        // Registered only after all the puts in the static block, so the en_EN map is already
        // complete when the class is first used.
        payWords.put("en_EN", enWords);
    }

}
