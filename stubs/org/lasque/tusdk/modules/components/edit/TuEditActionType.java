// Stand-in for TuSDK (org.lasque.tusdk.modules.components.edit.TuEditActionType): the editor's modules.
package org.lasque.tusdk.modules.components.edit;

public enum TuEditActionType {
    TypeSticker, TypeHolyLight, TypeSharpness, TypeVignette, TypeWipeFilter
}
