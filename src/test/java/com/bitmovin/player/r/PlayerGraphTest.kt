/*
 * Checks that Player.create returns an instance of the expected class holding the given config.
 * Repeated reads from one object of the d.b().a(context, config, z()) chain give the same
 * instance, while a new chain gives a new one.
 */
package com.bitmovin.player.r

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.f.z
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerGraphTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun createdPlayerComesFromTheGraphOncePerComponent() {
        val config = PlayerConfig()
        val player = Player.create(context, config)
        assertTrue(player is com.bitmovin.player.a.b)
        assertSame(config, player.config)

        val component = d.b().a(context, config, z())
        assertSame(component.player, component.player)
        assertNotSame(component.player, d.b().a(context, config, z()).player)
    }

    @Test
    fun playlistAndSourceComponentsBuild() {
        // The playlist level built from an empty PlaylistConfig repeats its own b() on every read.
        val playlist = d.b().a(context, PlayerConfig(), z()).a().a(PlaylistConfig(emptyList()))
        assertTrue(playlist.b() is com.bitmovin.player.f.o)
        assertTrue(playlist.c() is com.bitmovin.player.f.i)
        assertSame(playlist.b(), playlist.b())

        // Different ids, "source-1" and "source-2", give different a() results, while one object
        // repeats its own.
        val source = playlist.a().a("source-1", com.bitmovin.player.u.a())
        assertSame(source.a(), source.a())
        assertNotSame(source.a(), playlist.a().a("source-2", com.bitmovin.player.u.a()).a())
    }
}
