// Groups page: popups (unique users, settings), inline rename, token settings and sending the group URL.
$(function () {
  var $popup = $('<div id="popup" class="boxed hide"></div>')
    .css({position: 'fixed', top: '80px', left: '50%', marginLeft: '-220px', zIndex: 1050, background: '#fff', padding: '10px'})
    .appendTo('body');

  // A JSON error map {key: [messages]} goes to the element with data-error=key, else to the form's last alert.
  function showErrors($form, xhr) {
    var $general = $form.find('.alert-error').last();
    $form.find('.alert-error').hide().empty();
    try {
      $.each($.parseJSON(xhr.responseText), function (key, messages) {
        var $el = $form.find('[data-error="' + key + '"]');
        ($el.length ? $el : $general).append($('<div/>').text(messages.join(' '))).show();
      });
    } catch (e) {
      $general.text(xhr.responseText).show();
    }
  }

  $(document).on('click', '.open-popup', function (e) {
    e.preventDefault();
    $.get($(this).data('url'), function (html) {
      $popup.html(html).show();
    });
  });

  $popup.on('click', '.close', function () {
    $popup.hide().empty();
  });

  // Only the settings form is sent; other popup forms are display only.
  $popup.on('submit', 'form', function (e) {
    e.preventDefault();
    var $form = $(this);
    if ($form.hasClass('settings')) {
      $.post($form.attr('action'), $form.serialize())
        .done(function () { location.reload(); })
        .fail(function (xhr) { showErrors($form, xhr); });
    }
  });

  // An unchecked restriction sends no limit, which means no limit.
  $(document).on('change', '.restrict-token', function () {
    $(this).closest('.control-group').find('input[type=number]').prop('disabled', !this.checked);
  });

  $('#groups').on('click', '.rename', function () {
    $(this).closest('form').find('.readonly, .editing').toggle();
  });

  $('#groups').on('submit', '.rename-form', function (e) {
    e.preventDefault();
    var $form = $(this);
    $.post($form.attr('action'), $form.serialize())
      .done(function (group) {
        $form.find('.group-name').text(group.name);
        $form.find('.alert-error').hide();
        $form.find('.readonly, .editing').toggle();
      })
      .fail(function (xhr) { showErrors($form, xhr); });
  });

  // The server answers a failure with an HTML message (it may link to the mail settings).
  $('#groups').on('submit', '.send-url', function (e) {
    e.preventDefault();
    var $form = $(this), $msg = $form.find('.alert');
    $.post($form.attr('action'), $form.serialize())
      .done(function () { $msg.removeClass('alert-error').addClass('alert-success').text('E-mail sent.').show(); })
      .fail(function (xhr) { $msg.removeClass('alert-success').addClass('alert-error').html(xhr.responseText).show(); });
  });
});
