// Stand-in for the typeface helper that sets the app's fonts on a view tree: the real library is not served.
package com.view.setup;

import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ViewSetup
{
    private static TypefaceCollection collection;

    private ViewSetup()
    {
    }

    public static void init(TypefaceCollection typefaceCollection)
    {
        collection = typefaceCollection;
    }

    /**
     * Gives every TextView in the tree the collection's face for its current style: bold text
     * the BOLD face when the collection has one, anything else the NORMAL face. Text already given
     * the BOLD face counts as bold, so a tree can be set up again.
     */
    public static void setup(View root)
    {
        if (collection == null || root == null)
        {
            return;
        }
        if (root instanceof TextView)
        {
            apply((TextView) root);
        }
        if (root instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                setup(group.getChildAt(i));
            }
        }
    }

    private static void apply(TextView textView)
    {
        Typeface current = textView.getTypeface();
        Typeface boldFace = collection.getTypeface(Typeface.BOLD);
        boolean bold = current != null && ((current.getStyle() & Typeface.BOLD) != 0 || current == boldFace);
        Typeface face = bold ? boldFace : null;
        if (face == null)
        {
            face = collection.getTypeface(Typeface.NORMAL);
        }
        if (face != null)
        {
            textView.setTypeface(face);
        }
    }

    public static final class TypefaceCollection
    {
        private final SparseArray<Typeface> typefaces;

        private TypefaceCollection(SparseArray<Typeface> typefaces)
        {
            this.typefaces = typefaces;
        }

        public Typeface getTypeface(int style)
        {
            return typefaces.get(style);
        }

        public static final class Builder
        {
            private final SparseArray<Typeface> typefaces = new SparseArray<>();

            public Builder set(int style, Typeface typeface)
            {
                typefaces.put(style, typeface);
                return this;
            }

            public TypefaceCollection create()
            {
                return new TypefaceCollection(typefaces.clone());
            }
        }
    }
}
