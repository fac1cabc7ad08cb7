package gg.fennelix.core.platforms.pokerstar
