package com.sylatec.core.http.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rounds the corners of the given side of an image by [radius] px, [margin] px inside its edges.
 */
class RoundedCornersTransform(private val radius: Int, private val margin: Int, private val cornerType: CornerType) : BitmapTransformation() {

    enum class CornerType { TOP }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        val right = (width - margin).toFloat()
        val bottom = (height - margin).toFloat()
        val r = radius.toFloat()
        // the top side is round, the bottom keeps square corners
        canvas.drawRoundRect(RectF(margin.toFloat(), margin.toFloat(), right, margin + r * 2), r, r, paint)
        canvas.drawRect(RectF(margin.toFloat(), margin + r, right, bottom), paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCornersTransform($radius,$margin,$cornerType)".toByteArray())
    }

    override fun equals(other: Any?): Boolean =
            other is RoundedCornersTransform && other.radius == radius && other.margin == margin && other.cornerType == cornerType

    override fun hashCode(): Int = "RoundedCornersTransform($radius,$margin,$cornerType)".hashCode()
}
