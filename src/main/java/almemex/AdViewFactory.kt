package almemex

typealias AdViewFactory = AdapterSelectorImpl
