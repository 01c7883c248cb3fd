/*
 * Chainable builder contract for a card model: every setter returns CardModelBuilder, so an
 * implementation can return itself and a caller can set title, label, texts, icons, margin, URL,
 * extras map, style and visibility in one expression. Nothing here fixes call order or defaults;
 * those belong to the implementation.
 */
package app.ui.models;

import app.form.listener.ResidentScreenView;

import java.util.Map;

public interface CardModelBuilder {
    CardModelBuilder setActionRes(int i);

    CardModelBuilder setButtonText(String str);

    CardModelBuilder setDescriptionRes(int i);

    CardModelBuilder setExtras(Map<String, String> map);

    CardModelBuilder setIconRes(int i);

    CardModelBuilder setLabel(String str);

    CardModelBuilder setMarginTop(int i);

    CardModelBuilder setSecondaryIconRes(int i);

    CardModelBuilder setStyle(ResidentScreenView residentScreenView);

    CardModelBuilder setSubtitleRes(int i);

    CardModelBuilder setTitle(CharSequence charSequence);

    CardModelBuilder setTitleRes(int i);

    CardModelBuilder setUrl(String str);

    CardModelBuilder setVisible(boolean z);
}
