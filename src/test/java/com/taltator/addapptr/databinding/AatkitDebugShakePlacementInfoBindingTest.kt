/*
 * Checks the generated view binding for the placement-info debug layout. Inflating must bind all
 * 42 public fields to non-null views, and bind on a root lacking one id must fail with a
 * NullPointerException whose message ends with that id's resource name.
 */
package com.taltator.addapptr.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.taltator.addapptr.R
import com.taltator.addapptr.newActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AatkitDebugShakePlacementInfoBindingTest {
    @Test
    fun inflateBindsEveryViewAndBindNamesTheMissingOne() {
        val binding = AatkitDebugShakePlacementInfoBinding.inflate(LayoutInflater.from(newActivity()))
        // Class.fields returns every public field, including inherited ones; all must be non-null
        // after inflate.
        val fields = AatkitDebugShakePlacementInfoBinding::class.java.fields
        assertEquals(42, fields.size)
        fields.forEach { assertNotNull(it.name, it.get(binding)) }

        val root = binding.root
        val text = root.findViewById<View>(R.id.placement_type_text)
        (text.parent as ViewGroup).removeView(text)
        val error = assertThrows(NullPointerException::class.java) { AatkitDebugShakePlacementInfoBinding.bind(root) }
        // The message ends with the id's resource name; any package prefix before ":id/" is not
        // checked.
        assertTrue(error.message, error.message!!.endsWith(":id/placement_type_text"))
    }
}
