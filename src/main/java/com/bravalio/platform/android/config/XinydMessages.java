/*
 * Holds user-facing texts for login, Google Play billing, image upload and OS-version checks in
 * seven languages, for lookup by locale and then by message key. A static initializer fills the
 * single public map once, when the class is first initialized, and no code here changes it
 * afterwards. Each language block builds its own inner map of key to text and then registers it
 * under a language_country key, the same form that java.util.Locale.toString gives, such as zh_TW.
 * A lookup takes two steps, messages.get(locale).get(key). Either step returns null when its key
 * is absent.
 */
package com.bravalio.platform.android.config;

import java.util.HashMap;

/**
 * Only static state and no methods, so callers read the map directly. Any fallback for an unknown
 * locale or key has to happen at the call site.
 */
public class XinydMessages {

    /**
     * The outer key is a locale string and the value maps message keys to display text. Final
     * fixes the reference but not the contents, so a caller's put or remove changes what every
     * later reader sees. Both levels are plain HashMaps with no synchronization, and iteration
     * order follows hashing rather than the order of insertion.
     */
    public static final HashMap<String, HashMap<String, String>> messages;

    static {
        // The outer map must be created before any block below registers into it, and the final
        // field can be assigned only once, here in the static block.
        messages = new HashMap<String, HashMap<String, String>>();

        // TW
        HashMap<String, String> twMessage = new HashMap<String, String>();
        // The traditional Chinese set defines the key names that the later blocks repeat: 29 puts
        // but 28 distinct keys, because one key is written twice. A caller that asks for a key
        // outside this set, for example upload_msg, gets null from this map.
        twMessage.put("no_login_mode", "初始化登入模式填寫不正確");
        twMessage.put("get_game_package_info_fail", "獲取遊戲包資訊失敗");
        twMessage.put("unknown_error", "網路異常");
        twMessage.put("loading", "載入中...");
        // The connection, helper, inventory, order, purchase and consume keys cover the Google
        // Play billing steps. Each failure message points the user to support, to a restart or to
        // account settings.
        twMessage.put("google_play_connect_failed", "請確保手機已安裝googleplay服務並且已升級到最新版本或者檢查googleplay已設置正確的帳號");
        twMessage.put("iabhelper_is_null", "googleplay連接失敗，請重啟應用程式，再嘗試購買");
        twMessage.put("queryInventory_failed", "googleplay查詢商品資訊失敗");
        twMessage.put("find_old_order", "查詢到重複訂單，請聯絡我們");
        twMessage.put("google_purchase_failed", "購買失敗，請聯絡我們");
        twMessage.put("google_purchase_is_null", "由於未知原因，導致購買商品資訊為空，請聯絡我們");
        twMessage.put("google_consume_failed", "消耗商品失敗，請聯絡我們");
        // HashMap.put replaces an existing key, so this second text is the one stored for
        // google_consume_failed. The text just above it is never returned by a lookup. The same
        // pattern repeats in every language block.
        twMessage.put("google_consume_failed", "由於未知原因，導致消耗商品資訊為空，請聯絡我們");
        twMessage.put("current_user_is_null", "用戶尚未登入");
        twMessage.put("fb_user_id_is_null", "無法獲取facebook用戶ID");
        twMessage.put("cut_cancel", "取消");
        twMessage.put("cut_save", "保存");
        twMessage.put("upload_image", "上傳圖片");
        twMessage.put("original_image", "原圖");
        twMessage.put("send_image", "發送");
        twMessage.put("sdk_int_low", "系統版本過低，無法啟動");
        twMessage.put("login_account_not_empty", "登入帳號不可為空");
        twMessage.put("login_pw_not_empty", "登入密碼不可為空");
        twMessage.put("login_account_invalid", "登入帳號無效，請重新輸入");
        twMessage.put("login_pw_invalid", "登入密碼無效，請重新輸入");
        // The 6~15 range appears only inside the message text. No length check happens in this
        // class, so if a validator elsewhere changes its limits, these strings have to be edited
        // to match in each language.
        twMessage.put("login_account_size_invalid", "登入帳號無效，字數在6~15以內");
        twMessage.put("login_pw_size_invalid", "登入密碼無效，字數在6~15以內");
        // The three version messages name Android 4.2, 4.0 and 4.1 as the minimum for their
        // feature. The numbers are plain text and are not compared with the running SDK level
        // here.
        twMessage.put("line_api_low", "系統版本過低，請升級至android 4.2以上版本");
        twMessage.put("twitter_api_low", "系統版本過低，請升級至android 4.0以上版本");
        twMessage.put("vk_api_low", "系統版本過低，請升級至android 4.1以上版本");
        // Registering after all puts is not required, because the map is stored by reference.
        // Later puts to twMessage would still show up through messages.get("zh_TW").
        messages.put("zh_TW", twMessage);

        // CN
        HashMap<String, String> cnMessage = new HashMap<String, String>();
        // Simplified Chinese mirrors the traditional set key for key, so the two maps have the
        // same 28 distinct keys.
        cnMessage.put("no_login_mode", "初始化登录模式未填写正确");
        cnMessage.put("get_game_package_info_fail", "获取游戏包信息失败");
        cnMessage.put("unknown_error", "网络异常");
        cnMessage.put("loading", "加载中...");
        cnMessage.put("google_play_connect_failed", "请确保手机已安装googleplay服务并且已升级到最新版或者检查googleplay已设置正确的账号");
        cnMessage.put("iabhelper_is_null", "googleplay连接失败，请重启应用，再尝试购买");
        cnMessage.put("queryInventory_failed", "googleplay查询商品信息失败");
        cnMessage.put("find_old_order", "查询到重复订单，请联系我们");
        cnMessage.put("google_purchase_failed", "购买失败，请联系我们");
        cnMessage.put("google_purchase_is_null", "由于未知原因，导致购买商品信息为空，请联系我们");
        cnMessage.put("google_consume_failed", "消耗商品失败，请联系我们");
        // This second put overwrites the consume-failure text above, as in the traditional Chinese
        // block.
        cnMessage.put("google_consume_failed", "由于未知原因，导致消耗商品信息为空，请联系我们");
        cnMessage.put("current_user_is_null", "用户尚未登录");
        cnMessage.put("fb_user_id_is_null", "无法获取facebook用户ID");
        cnMessage.put("cut_cancel", "取消");
        cnMessage.put("cut_save", "保存");
        cnMessage.put("upload_image", "上传图片");
        cnMessage.put("original_image", "原图");
        cnMessage.put("send_image", "发送");
        cnMessage.put("sdk_int_low", "系统版本过低，无法启动");
        cnMessage.put("login_account_not_empty", "登录账号不可为空");
        cnMessage.put("login_pw_not_empty", "登录密码不可为空");
        cnMessage.put("login_account_invalid", "登录账号无效，请重新输入");
        cnMessage.put("login_pw_invalid", "登录密码无效，请重新输入");
        cnMessage.put("login_account_size_invalid", "登录账号无效，字数在6~15以内");
        cnMessage.put("login_pw_size_invalid", "登录密码无效，字数在6~15以内");
        cnMessage.put("line_api_low", "系统版本过低，请升级至android 4.2以上版本");
        cnMessage.put("twitter_api_low", "系统版本过低，请升级至android 4.0以上版本");
        cnMessage.put("vk_api_low", "系统版本过低，请升级至android 4.1以上版本");
        // Registered as zh_CN. A plain zh locale with no country has no entry, so an outer lookup
        // of "zh" returns null.
        messages.put("zh_CN", cnMessage);

        // KR
        HashMap<String, String> krMessage = new HashMap<String, String>();
        // The Korean set uses the same keys. Some texts mix full-width commas with Latin text, and
        // they are stored exactly as written.
        krMessage.put("no_login_mode", "최초 로그인 모드, 초기 설정 시 정확하게 입력하세요");
        krMessage.put("get_game_package_info_fail", "게임 정보 불러오기 실패");
        krMessage.put("unknown_error", "네트워크 오류");
        krMessage.put("loading", "로딩 중...");
        krMessage.put("google_play_connect_failed", "핸드폰의 구글 플레이 서비스가 최신 버전으로 업그레이드되었는지 또는 구글 플레이 계정이 정확한지 확인하세요");
        krMessage.put("iabhelper_is_null", "googleplay연결 실패. 재부팅 후，다시 구매 시도해 주세요");
        krMessage.put("queryInventory_failed", "googleplay상품 정보 조회 실패");
        krMessage.put("find_old_order", "중복 주문 발견，고객센터로 문의해 주세요");
        krMessage.put("google_purchase_failed", "구매 실패，고객센터로 문의해 주세요");
        krMessage.put("google_purchase_is_null", "알 수 없는 이유로 상품 구매 데이터를 확인하지 못하였습니다. 고객센터로 문의해 주세요");
        krMessage.put("google_consume_failed", "상품 소비 실패，고객센터로 문의해 주세요");
        // After this put the stored consume-failure text is the missing-data wording, not the
        // failure wording on the line above.
        krMessage.put("google_consume_failed", "알 수 없는 이유로 상품 소비 데이터를 확인하지 못하였습니다. 고객센터로 문의해 주세요");
        krMessage.put("current_user_is_null", "사용자 미접속");
        krMessage.put("fb_user_id_is_null", "Facebook 사용자 ID 불러오기 실패");
        krMessage.put("cut_cancel", "취소");
        krMessage.put("cut_save", "저장");
        krMessage.put("upload_image", "이미지 업로드");
        krMessage.put("original_image", "원본 이미지");
        krMessage.put("send_image", "발송");
        krMessage.put("sdk_int_low", "시스템 버전이 낮아, 시작할 수 없습니다");
        krMessage.put("login_account_not_empty", "ID는 빈칸으로 둘 수 없습니다.");
        krMessage.put("login_pw_not_empty", "비밀번호는 빈칸으로 둘 수 없습니다.");
        krMessage.put("login_account_invalid", "적합하지 않은 아이디");
        krMessage.put("login_pw_invalid", "적합하지 않은 비밀번호");
        krMessage.put("login_account_size_invalid", "아이디는 6~15자 이내로 사용하세요");
        krMessage.put("login_pw_size_invalid", "비밀번호는6~15자 이내로 사용하세요");
        krMessage.put("line_api_low", "시스템 버전이 낮습니다. android 4.2이상의 버전으로 업그레이드하세요");
        krMessage.put("twitter_api_low", "시스템 버전이 낮습니다. android 4.0이상의 버전으로 업그레이드하세요");
        krMessage.put("vk_api_low", "시스템 버전이 낮습니다. android 4.1이상의 버전으로 업그레이드하세요");
        // The key ko_KR matches Locale.KOREA.toString(), so a caller that passes that constant's
        // string finds this map.
        messages.put("ko_KR", krMessage);

        // SA
        HashMap<String, String> saMessage = new HashMap<String, String>();
        // The Arabic set keeps the same keys. Its texts are stored as literal strings with
        // embedded Latin words, and the code does not add bidirectional control marks or reorder
        // anything. Display direction is left to the text renderer.
        saMessage.put("no_login_mode", "وضعتسجيلالدخولغيرصحيح (فشلتالتهيئة)");
        saMessage.put("get_game_package_info_fail", "فشلالحصولعلىمعلوماتحزمةاللعبة");
        saMessage.put("unknown_error", "شبكةشاذة");
        saMessage.put("loading", "جار التحميل");
        saMessage.put("google_play_connect_failed", "على الهاتف وتمت ترقيته إلى أحدث إصدار أو التحقق من إعداد الحساب الصحيح googleplay يرجى التأكد من تثبيت خدمة");
        saMessage.put("iabhelper_is_null", "، يرجىإعادةتشغيل، ثمممحاولةالشراءgoogleplay:linkفشل");
        saMessage.put("queryInventory_failed", "googleplayفشلالاستعلامعنمعلوماتالمنتج على ");
        saMessage.put("find_old_order", "الطلباتالمكررة،يرجىالاتصالبنا");
        saMessage.put("google_purchase_failed", "فشلتعمليةالشراء،يرجىالاتصالبنا");
        saMessage.put("google_purchase_is_null", "لأسبابغيرمعروفة،فإنمعلوماتالشراءفارغة،يرجىالاتصالبنا");
        saMessage.put("google_consume_failed", "فشلفياستهلاكالمنتجات،يرجىالاتصالبنا");
        // As in each block, the repeated key leaves only this later text in the map.
        saMessage.put("google_consume_failed", "لأسبابغيرمعروفة،فإنمعلوماتالاستهلاكفارغة،يرجىالاتصالبنا");
        saMessage.put("current_user_is_null", "لميتمتسجيلدخولالمستخدم");
        saMessage.put("fb_user_id_is_null", "FaceBook - IDغيرقادرعلىالحصولعلى");
        saMessage.put("cut_cancel", "الغاء");
        saMessage.put("cut_save", "حفظ");
        saMessage.put("upload_image", "تحميلالصورة");
        saMessage.put("original_image", "صورة كاملة");
        saMessage.put("send_image", "ارسال");
        saMessage.put("sdk_int_low", "إصدارالنظاممنخف، غيرقادرعلىالبدء");
        saMessage.put("login_account_not_empty", "لايمكنأنيكونحسابتسجيلالدخولفارغًا");
        saMessage.put("login_pw_not_empty", "لايمكنأنتكونكلمةسرّتسجيلالدخولفارغة");
        saMessage.put("login_account_invalid", "حسابتسجيلالدخولغيرقانوني");
        saMessage.put("login_pw_invalid", "حسابتسجيلالدخولغيرقانوني");
        saMessage.put("login_account_size_invalid", "حسابتسجيلالدخولغيرقانوني، عددالكلماتفيحدود 6 ~ 15");
        saMessage.put("login_pw_size_invalid", "حسابتسجيلالدخولغيرقانوني، عددالكلماتفيحدود6 ~ 15");
        saMessage.put("line_api_low", " او اعلىandroid 4.2إصدارالنظاممنخف،يرجىالترقية الى");
        saMessage.put("twitter_api_low", "أوأعلىandroid 4.1إصدارالنظاممنخف،يرجىالترقية الى");
        saMessage.put("vk_api_low", "أوأعلىandroid 4.1إصدارالنظاممنخف، يرجى الترقيةإلى");
        // Registered under ar_SA only, so other Arabic country codes find no entry in the outer
        // map.
        messages.put("ar_SA", saMessage);

        // FR
        HashMap<String, String> frMessage = new HashMap<String, String>();
        // The French set has the same keys. Some texts end with a trailing space, and it is kept
        // as part of the value.
        frMessage.put("no_login_mode", "Le mode de connexion initial n'est pas rempli correctement");
        frMessage.put("get_game_package_info_fail", "Package du jeu introuvable");
        frMessage.put("unknown_error", "Problème de réseau");
        frMessage.put("loading", "Chargement...");
        frMessage.put("google_play_connect_failed", "Vérifiez bien que votre appareil a bien installé le service google et qu’il est bien à la dernière version. Puis vérifiez que vous êtes connecté avec le compte de google exact");
        frMessage.put("iabhelper_is_null", "Site de googleplay introuvable, veuillez relancer l’application et redemander votre commande");
        frMessage.put("queryInventory_failed", "googleplay n’a pas réussi à recevoir les infos de vos achats");
        frMessage.put("find_old_order", "Conflit de commande, veuillez nous contacter ");
        frMessage.put("google_purchase_failed", "Commande échouée, veuillez nous contacter ");
        frMessage.put("google_purchase_is_null", "Pour des raisons inconnues, les infos d'achat sont vides, veuillez nous contacter.");
        frMessage.put("google_consume_failed", "Echec de l’utilisation, veuillez nous contacter");
        // This value starts with a leading space and replaces the earlier consume text. A caller
        // that compares or trims texts would see that space.
        frMessage.put("google_consume_failed", " Pour des raisons inconnues, les infos de consommation sont vides, veuillez nous contacter.");
        frMessage.put("current_user_is_null", "Utilisateur non connecté");
        frMessage.put("fb_user_id_is_null", "Impossible d’obtenir l’ID de Facebook");
        frMessage.put("cut_cancel", "Supprimer");
        frMessage.put("cut_save", "Sauvegarder");
        frMessage.put("upload_image", "Télécharger l’image");
        frMessage.put("original_image", "Original");
        frMessage.put("send_image", "Envoyer");
        frMessage.put("sdk_int_low", "Version du système trop antérieure pour démarrer le jeu");
        frMessage.put("login_account_not_empty", "Le nom d’utilisateur ne peut pas être vide");
        frMessage.put("login_pw_not_empty", "Le mot de passe ne peut pas être vide");
        frMessage.put("login_account_invalid", "Le nom d’utilisateur estincorrect");
        frMessage.put("login_pw_invalid", "Mot de passe incorrect");
        frMessage.put("login_account_size_invalid", "Nom d’utilisateur incorrect, la taille doit être entre 6~15 caractères");
        frMessage.put("login_pw_size_invalid", "Mot de passe incorrect, la taille doit être entre 6~15 caractères");
        frMessage.put("line_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.2");
        frMessage.put("twitter_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.0");
        frMessage.put("vk_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.1");
        // The fr_FR key is the string form of Locale.FRANCE, while fr_CA or a bare fr gets no
        // match.
        messages.put("fr_FR", frMessage);

        // RU
        HashMap<String, String> ruMessage = new HashMap<String, String>();
        // The Russian set uses the same keys as the others. Several values carry leading or
        // trailing spaces, and these are stored unchanged.
        ruMessage.put("no_login_mode", "Данные для входа заполнены неправильно");
        ruMessage.put("get_game_package_info_fail", "Ошибка получения информации игрового набора");
        ruMessage.put("unknown_error", "Ошибка сети");
        ruMessage.put("loading", "Загрузка...");
        ruMessage.put("google_play_connect_failed", "Убедитесь, что на устройстве установлена последняя версия googleplay, а также проверьте правильно ли настроен аккаунт googleplay");
        ruMessage.put("iabhelper_is_null", "Ошибка соединения с googleplay, пожалуйста, перезайдите в приложение и попробуйте купить ещё раз");
        // The leading space is part of the stored value and will appear wherever the text is
        // displayed unless the caller trims it.
        ruMessage.put("queryInventory_failed", " googleplay не удалось запросить информацию о товаре");
        ruMessage.put("find_old_order", "Запрос заказа повторяется, пожалуйста, свяжитесь с нами");
        ruMessage.put("google_purchase_failed", "Ошибка покупки, пожалуйста, свяжитесь с нами");
        ruMessage.put("google_purchase_is_null", "По неизвестным причинам информация о наборе пуста, пожалуйста, свяжитесь с нами");
        ruMessage.put("google_consume_failed", "Ошибка отправки товара, пожалуйста, свяжитесь с нами");
        // This overwrites the consume-failure text on the previous line, leaving the missing-data
        // message as the stored value.
        ruMessage.put("google_consume_failed", "По неизвестным причинам информация об отправки товара пуста, пожалуйста, свяжитесь с нами");
        ruMessage.put("current_user_is_null", "Зайдите в свою учетную запись");
        ruMessage.put("fb_user_id_is_null", "Невозможно получить ID от аккаунта facebook ");
        ruMessage.put("cut_cancel", "Отмена");
        ruMessage.put("cut_save", "Сохранить");
        ruMessage.put("upload_image", "Загрузка картинки");
        ruMessage.put("original_image", "Исходное изображение");
        ruMessage.put("send_image", "Отправить");
        ruMessage.put("sdk_int_low", "Невозможно запустить, слишком старая версия системы");
        ruMessage.put("login_account_not_empty", "Логин не может быть пустым");
        ruMessage.put("login_pw_not_empty", "Пароль не может быть пустым");
        ruMessage.put("login_account_invalid", "Неверные данные аккаунта");
        ruMessage.put("login_pw_invalid", "Неверные данные пароля");
        ruMessage.put("login_account_size_invalid", "Неверные данные логина, кол-во символов от 6 до 15");
        ruMessage.put("login_pw_size_invalid", "Неверные данные пароля, кол-во символов от 6 до 15");
        ruMessage.put("line_api_low", "Версия системы слишком старая, пожалуйста, повысьте до android 4.2 или выше");
        ruMessage.put("twitter_api_low", "Версия системы слишком старая, пожалуйста, повысьте до android 4.0 или выше");
        ruMessage.put("vk_api_low", "Версия системы слишком старая, пожалуйста, повысьте до android 4.1 или выше");
        // Registered under ru_RU, the form that new Locale("ru", "RU").toString() produces.
        messages.put("ru_RU", ruMessage);

        // EN
        HashMap<String, String> enMessage = new HashMap<String, String>();
        // The English set is the largest: 30 puts and 29 distinct keys, one more than each other
        // language.
        enMessage.put("no_login_mode", "Initialization failed.");
        enMessage.put("get_game_package_info_fail", "Failed to get game information.");
        enMessage.put("unknown_error", "Network Error.");
        enMessage.put("loading", "Loading...");
        enMessage.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
        enMessage.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
        enMessage.put("queryInventory_failed", "Google Play failed to get the product’s information.");
        enMessage.put("find_old_order", "Abnormal order detected. Please contact us.");
        enMessage.put("google_purchase_failed", "Failed to purchase. Please contact us.");
        enMessage.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
        enMessage.put("google_consume_failed", "The payment failed to go through. Please contact us.");
        // This second put wins, so the English consume text that is returned is this missing-data
        // sentence.
        enMessage.put("google_consume_failed", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
        enMessage.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
        enMessage.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
        enMessage.put("cut_cancel", "Cancel");
        enMessage.put("cut_save", "Save");
        enMessage.put("upload_image", "Upload Image");
        enMessage.put("original_image", "Original Image");
        enMessage.put("send_image", "Send Image");
        // upload_msg exists only in this map. For example, messages.get("ja_JP").get("upload_msg")
        // returns null, while both English locale keys return the 1.8 MB notice.
        enMessage.put("upload_msg", "The image is larger than 1.8 MB. Please send the compressed image.");
        enMessage.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
        enMessage.put("login_account_not_empty", "Username cannot be empty");
        enMessage.put("login_pw_not_empty", "Login password cannot be empty");
        enMessage.put("login_account_invalid", "Username is not valid");
        enMessage.put("login_pw_invalid", "Login password is not valid");
        enMessage.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
        enMessage.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
        enMessage.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
        enMessage.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
        enMessage.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");
        // The same inner map object goes in under two locale keys rather than two copies, so
        // messages.get("en_EN") == messages.get("en_US") is true.
        messages.put("en_EN", enMessage);
        // Because both keys share one instance, changing an entry through either key changes what
        // the other returns. en_GB or a bare en still gets no match.
        messages.put("en_US", enMessage);

        // JP
        HashMap<String, String> jpMessage = new HashMap<String, String>();
        // The Japanese set keeps the shared keys. Characters such as the ellipsis in the loading
        // text are single Unicode characters rather than three dots, and they are stored exactly
        // as written.
        jpMessage.put("no_login_mode", "ログインに失敗しました");
        jpMessage.put("get_game_package_info_fail", "ゲーム内のアカウント情報の取得に失敗しました");
        jpMessage.put("unknown_error", "インターネット接続の不具合");
        jpMessage.put("loading", "ロード中…");
        jpMessage.put("google_play_connect_failed", "ご利用のスマートフォンのgoogleplayが最新バージョンになっており、正しいアカウントを利用しているかご確認ください");
        jpMessage.put("iabhelper_is_null", "googleplayとの接続に失敗しました、アプリを再起動し再度購入を行ってください");
        jpMessage.put("queryInventory_failed", "googleplayが商品情報の獲得に失敗しました");
        jpMessage.put("find_old_order", "不具合が発生している取引が検知されました、ご連絡ください");
        jpMessage.put("google_purchase_failed", "購入に失敗しました、ご連絡ください");
        jpMessage.put("google_purchase_is_null", "未知の原因で、購入するアイテムのデータが入手できません、ご連絡ください");
        jpMessage.put("google_consume_failed", "商品の消費に失敗しました、ご連絡ください");
        // The later put replaces the consume-failure text, as in every other block, leaving 28
        // distinct Japanese keys.
        jpMessage.put("google_consume_failed", "未知の原因で、消費するアイテムのデータが入手できません、ご連絡ください");
        jpMessage.put("current_user_is_null", "まだアカウントを登録していません");
        jpMessage.put("fb_user_id_is_null", "facebookのユーザーIDを獲得できません");
        jpMessage.put("cut_cancel", "キャンセル");
        jpMessage.put("cut_save", "保存");
        jpMessage.put("upload_image", "画像アップロード");
        jpMessage.put("original_image", "画像");
        jpMessage.put("send_image", "送信");
        jpMessage.put("sdk_int_low", "システムバージョンが低いため、アプリを起動できません");
        jpMessage.put("login_account_not_empty", "アカウント名が入力されておりません");
        jpMessage.put("login_pw_not_empty", "パスワードが入力されておりません");
        jpMessage.put("login_account_invalid", "このアカウント名は利用できません");
        jpMessage.put("login_pw_invalid", "このパスワードは利用できません");
        jpMessage.put("login_account_size_invalid", "このアカウント名は使用できません、文字数を在6~15文字に収めてください");
        jpMessage.put("login_pw_size_invalid", "このパスワードは使用できません、文字数を在6~15文字に収めてください");
        jpMessage.put("line_api_low", "システムバージョンが低すぎます、android 4.2以上のバージョンにアップデートしてください");
        jpMessage.put("twitter_api_low", "システムバージョンが低すぎます、android 4.0以上のバージョンにアップデートしてください");
        jpMessage.put("vk_api_low", "システムバージョンが低すぎます、android 4.1以上のバージョンにアップデートしてください");
        // This final registration completes the outer map: nine locale keys pointing to eight
        // distinct inner maps, all filled before any other class can read messages.
        messages.put("ja_JP", jpMessage);
    }

}
