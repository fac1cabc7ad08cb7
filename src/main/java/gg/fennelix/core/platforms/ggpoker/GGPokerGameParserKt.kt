package gg.fennelix.core.platforms.ggpoker
