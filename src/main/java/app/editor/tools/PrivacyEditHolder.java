/*
 * SettingController typed to PrivacyEditJ, adding no members of its own.
 */
package app.editor.tools;

import com.lorvalor.partialblur.editortools.PrivacyEditJ;

import settings.SettingController;

public final class PrivacyEditHolder extends SettingController<PrivacyEditJ> {
}
