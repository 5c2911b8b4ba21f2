package com.melnoto.sdk.image

import android.content.Context
import android.widget.ImageView

/** The image of a static end card. */
class StaticImageView(context: Context) : ImageView(context)
